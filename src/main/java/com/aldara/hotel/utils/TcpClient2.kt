/*
 * Keeps one TCP socket to a fixed host and port, with connect, send and receive work run as tasks
 * on ThreadPoolManager. connectServer or connectServerAndSendData opens the socket and then starts
 * readData. readData decodes each received chunk as UTF-8 and posts it to the supplied Handler.
 * sendData writes on the current socket, or opens one first when none exists. release closes the
 * socket and clears the connected flag.
 */
package com.aldara.hotel.utils

import android.os.Handler
import android.os.Message
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.nio.charset.Charset

class TcpClient2(private val ip: String, private val mPort: Int, private val mHandler: Handler) {

    companion object {
        private const val TAG = "TcpClient2"
    }

    private var mSocket: Socket? = null
    /**
     * Set true after each successful connect and set false only in release, so a socket closed by
     * the reader does not change it.
     */
    private var isConnect = false
    fun getConnectStatus(): Boolean {
        return isConnect
    }

    fun connectServer() {
        ThreadPoolManager.getInstance()
            .execute(Runnable {
                try {
                    //连接服务器
                    LogUtil.d(TAG, "client:连接服务器ip == |$ip| port == |$mPort| ")
                    // The Socket constructor blocks until connected or throws IOException, which
                    // is caught below, leaving mSocket and isConnect as they were.
                    mSocket = Socket(ip, mPort)
                    LogUtil.d(TAG, "client:连接服务器成功 ")
                    isConnect = true
                    //读取服务器发来的消息
                    readData()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            })
    }

    fun connectServerAndSendData(str: String) {
        ThreadPoolManager.getInstance()
            .execute(Runnable {
                try {
                    LogUtil.d(TAG, "client:连接服务器ip == |$ip| port == |$mPort| ")
                    mSocket = Socket(ip, mPort)
                    LogUtil.d(TAG, "client:连接服务器成功 ")
                    isConnect = true
                    // mSocket is now open, so sendData skips its reconnect branches and only
                    // queues the write.
                    sendData(str)
                    readData()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            })
    }

    private fun readData() {
        ThreadPoolManager.getInstance()
            .execute(Runnable {
                var bytes = 0
                val buffer = ByteArray(1024)
                var str: String?
                while (true) {
                    // Checked on every pass of the outer loop, so the task ends once the socket
                    // has been closed here or by release.
                    if (mSocket!!.isClosed) {
                        return@Runnable
                    }
                    var dis: DataInputStream? = null
                    try {
                        dis = DataInputStream(mSocket!!.getInputStream())
                        // read blocks until bytes arrive and returns -1 at end of stream. Each
                        // chunk is whatever one read returns, up to 1024 bytes, so a 1500-byte
                        // reply can reach the Handler as two messages of 1024 and 476 bytes.
                        while (dis.read(buffer).also { bytes = it } > 0) {
                            str = String(buffer, 0, bytes, Charset.forName("utf-8"))
                            LogUtil.d(TAG, "TCP data ==== $str")
                            val message = Message()
                            message.obj = str
                            message.what = 1001
                            // The Handler receives what 1001 with the decoded String in obj, on
                            // the Handler's own thread.
                            mHandler.sendMessage(message)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            // closing the stream also closes the socket, which ends the loop
                            dis?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    fun sendData(str: String) {
        if (mSocket == null) {
            // Connecting, sending and starting the reader all happen in one pool task.
            connectServerAndSendData(str)
            return
        }
        if (mSocket!!.isClosed) {
            connectServerAndSendData(str)
        }
        LogUtil.d(TAG, "client:发送数据：" + str)
        ThreadPoolManager.getInstance()
            .execute(Runnable {
                try {
                    val os =
                        DataOutputStream(mSocket!!.getOutputStream())
                    // Kotlin's toByteArray encodes as UTF-8, matching the decoding in readData.
                    os.write(str.toByteArray())
                    os.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            })
    }

    fun release() {
        if (mSocket != null) {
            try {
                // Closing makes a blocking read in readData fail, after which its loop sees
                // isClosed and returns.
                mSocket!!.close()
                LogUtil.d(TAG, "TCP释放成功")
                isConnect = false
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


}
