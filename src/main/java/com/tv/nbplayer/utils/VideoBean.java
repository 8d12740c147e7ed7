package com.tv.nbplayer.utils;

/** 服务器 video.json 的一项: 视频平台及是否在浏览器中播放 */
public class VideoBean {
    public String platform = "", name = "", playonbroswer = "", noadVideowebBaseUrl = "", imgUrl = "";
}
