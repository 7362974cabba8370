/*
 * Builds one OnekeyShare request per call and shows it aimed at a single WeChat target, either a
 * chat or Moments. Link shares set an image, url, title and fixed text. Image shares send the
 * image when one is given and otherwise only the text.
 */
package com.valvatra.master.qianchengxw.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareShow {


    //分享链接-微信好友
    public static  void shareWeChat(Context context , String url ,String imgurl , String title){
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl(imgurl);
        oks.setUrl(url);
        oks.setTitle(title);
        // The body text is the same fixed string for every link; only the url and the title change.
        oks.setText("文章内容");
        // Fixing the platform sends the share straight to WeChat chat instead of offering a
        // platform list.
        oks.setPlatform(Wechat.NAME);
        oks.show(context);
    }

    //分享链接-微信朋友圈
    public static  void shareWechatMoments(Context context , String url ,String imgurl , String title){
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl(imgurl);
        oks.setUrl(url);
        oks.setTitle(title);
        oks.setText("文章内容");
        oks.setPlatform(WechatMoments.NAME);
        // 启动分享GUI
        oks.show(context);
    }


    //分享图片-微信好友
    public static  void shareImageWeChat(Context context , String image_url , String text){
        OnekeyShare oks = new OnekeyShare();
        // When image_url is non-empty the text argument is dropped; when it is empty, only the
        // text is shared with the fixed title.
        if(EmptyUtils.isNotEmpty(image_url)){
            oks.setImageUrl(image_url);
        }else{
            oks.setText(text);
        }
        oks.setTitle("前程薪闻");
        oks.setPlatform(Wechat.NAME);
        // 启动分享GUI
        oks.show(context);
    }



    //分享图片-微信朋友圈
    public static  void shareImageWechatMoments(Context context , String image_url , String text){
        OnekeyShare oks = new OnekeyShare();
        // Same choice as shareImageWeChat: an image when one is given, otherwise plain text, sent
        // to Moments.
        if(EmptyUtils.isNotEmpty(image_url)){
            oks.setImageUrl(image_url);
        }else{
            oks.setText(text);
        }
        oks.setTitle("前程薪闻");
        oks.setPlatform(WechatMoments.NAME);
        // 启动分享GUI
        oks.show(context);
    }



}
