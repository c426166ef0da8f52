/*
 * Receives read progress messages and collected user information from the card reader.
 */
package com.obdeLor;

//回调函数
public interface ActiveCallBack
{	
	public void readProgress(int Progress,String strInfo);//读取进度
	public void setUserInfo(String strUserinfo);//上传信息
}
