/*
 * Plays one fixed audio clip from Constants.OPEN_VOICE on the music stream each time the service
 * is started, creating the MediaPlayer on the first start and reusing it afterwards. Binding is
 * not supported because onBind returns null. Destroying the service stops any playback and
 * releases the reference to the player.
 */
package com.aldara.hotel.services

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.IBinder
import android.util.Log
import java.io.IOException

import com.aldara.hotel.base.Constants

class VoicePlayService : Service() {

    /**
     * Stays null until the first onStartCommand. playVoice and stopPlay dereference it with !!, so
     * they may only run after that call and before onDestroy.
     */
    var player: MediaPlayer?=null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("api","service ---> onStartCommand ")
        if (player==null){
            player= MediaPlayer()
        }
        playVoice()
        return super.onStartCommand(intent, flags, startId)
    }




    fun playVoice(){
        Log.i("api","service ---> onPlay ")
        // A start request that arrives while the clip is playing stops it, so the sound restarts
        // from the beginning instead of overlapping.
        if (player!!.isPlaying){
            player!!.stop()
        }
        try {
            player!!.reset()
            player!!.setDataSource(Constants.OPEN_VOICE)
            player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // prepare blocks the calling thread until the source is ready. Only
            // IllegalStateException and IOException are caught; other exceptions propagate.
            player!!.prepare()
            player!!.start()
        }catch (e:IllegalStateException){
            Log.i("api","service ---> onError ")
        }catch (e:IOException){
            Log.i("api","service ---> onError ")
        }
    }

    fun stopPlay(){
        if (player!!.isPlaying){
            player!!.stop()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs before the field is nulled, because stopPlay dereferences the player.
        stopPlay()
        player=null
    }





}
