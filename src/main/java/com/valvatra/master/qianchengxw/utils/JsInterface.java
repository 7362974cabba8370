package com.valvatra.master.qianchengxw.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lzy.okgo.model.HttpParams;
import com.valvatra.master.qianchengxw.ClassApp;
import com.valvatra.master.qianchengxw.EnterActivity;
import com.valvatra.master.qianchengxw.MainActivity;
import com.valvatra.master.qianchengxw.MainActivityBusiness;
import com.valvatra.master.qianchengxw.R;
import com.valvatra.master.qianchengxw.fragment.FragmentMine;
import com.valvatra.master.qianchengxw.okhttp.HttpRequestModel;
import com.valvatra.master.qianchengxw.okhttp.RequestCallBack;
import com.valvatra.master.qianchengxw.ui.Js_call_acdroid_Activity;
import com.valvatra.master.qianchengxw.ui.MyWeiZhanActivity;
import com.valvatra.master.qianchengxw.ui.PreLoginActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class JsInterface extends Activity {
    private Context context;
    private Activity activity;
    private FragmentMine fragment;
    private ShareDialogShow shareDialogShow;
    private HttpRequestModel httpRequestModel;

    private Uri imageUri ;
    public static final int TAKE_PHOTO = 1;
    String videoPath;
    private static final int CROP_SMALL_PICTURE = 2;


    private WebView mWebView;


    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;


    /**
     * context is used for dialogs, preferences and starting screens; activity is needed for
     * permission requests and startActivityForResult.
     */
    public JsInterface(WebView mWebView,Context context,Activity activity){

        this.mWebView =  mWebView;
        this.context=context;
        this.activity=activity;
    }




    @JavascriptInterface
    public void js_call_android_quit(){
        // Bridge calls arrive off the main thread, so the dialog is built and shown through a
        // main-looper post.
        Handler handlers = new Handler(Looper.getMainLooper());
        handlers.post(new Runnable() {
            @Override
            public void run() {
                new CommomMyDialog(context, R.style.ShowDialog, "确定退出登录?" , new CommomMyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            outApp();
                        }
                    }
                }).setTitle("提示").show();
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_headimg(){
        Handler handlers = new Handler(Looper.getMainLooper());
        handlers.post(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                ClassApp.flagid="6";
                intent.setClass(context , Js_call_acdroid_Activity.class);
                context.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_zixun(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("88888" , "run: ");
                Intent intent = new Intent();
                ClassApp.flagid="8";
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so the target becomes
                // the only screen. NEW_TASK also allows starting from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // A missing "idi" defaults to "1" and opens MainActivityBusiness. Any other value,
                // including the "" written by outApp, opens MainActivity.
                if(CacheData.getLoadCache(context).getString("idi" , "1").equals("1")){
                    intent.setClass(context , MainActivityBusiness.class).putExtra("fragid" , "8");
                }else {
                    intent.setClass(context, MainActivity.class).putExtra("fragid" , "8");
                }
                Log.d("999999" , ClassApp.flagid);
                context.startActivity(intent);
                finish();
            }
        });
    }


    @JavascriptInterface
    public void js_call_android_share(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("sadas" , "run: ");
                shareDialog();
            }
        });
    }



    @JavascriptInterface
    public void js_call_android_houtui(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("sadas" , "run: ");
                ClassApp.classurl = "0";
                // Only buslog "2" takes the logout path, which clears the token and resets buslog
                // to "0". A missing value ("") or any other value goes to MainActivity.
                if(CacheData.getLoadCache(context).getString("buslog", "").equals("2")){

                    // apply() writes to disk in the background, but the in-memory preferences
                    // change at once, so later reads see the new values.
                    SharedPreferences.Editor editor = CacheData.getLoadCache(context).edit();
                    editor.putString("token", "");
                    editor.putString("buslog", "0");
                    editor.apply();
                    context.startActivity(new Intent(context , PreLoginActivity.class));
                    finish();
                }else{
                    ClassApp.flagid="6";
                    context.startActivity(new Intent(context , MainActivity.class));
                }
                finish();
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_person() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("sadas" , "run: ");
                ClassApp.classurl = "0";
            }
        });
    }

    @JavascriptInterface
    public void js_call_android_me() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ClassApp.flagid="6";
                context.startActivity(new Intent(context , MainActivityBusiness.class));
                finish();
            }
        });
    }
    @JavascriptInterface
    public void js_call_android_weizhan(){
        Handler handlehand = new Handler(Looper.getMainLooper());
        handlehand.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(context , MyWeiZhanActivity.class);
                context.startActivity(intent);
                finish();
            }
        });
    }


    @JavascriptInterface
    public void js_call_android_loginbus(){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("66666" , "run: ");
                ClassApp.classurl = "0";
                Intent intent = new Intent();
                intent.setClass(context , MainActivityBusiness.class);
                context.startActivity(intent);
                // Resetting buslog to "0" means a later js_call_android_houtui will not take the
                // buslog "2" logout path.
                SharedPreferences.Editor editor = CacheData.getLoadCache(context).edit();
                editor.putString("buslog", "0");
                editor.apply();
                finish();
            }
        });
    }


    private void shareDialogHeadimg() {
        shareDialogShow = new ShareDialogShow(context);
        shareDialogShow.setWechatDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();

                // Without the permission, this tap only asks for it with request code 1. The
                // picker opens on a later tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("0000000000" , "22222222222222");
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    Log.d("0000000000" , "33333333333");
                    activity.startActivityForResult(intent, CHOOSE_PICTURE);
                }

            }
        });
        shareDialogShow.setWechatFriendDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();
                // Any old capture is deleted and recreated so the camera writes into an empty
                // file. A createNewFile failure is only logged and the capture still starts.
                File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
                try {
                    if(outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch(IOException e) {
                    e.printStackTrace();
                }

                if(Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(context,
                            "com.example.cameraalbumtest.fileprovider", outputImage);

                } else {
                    imageUri = Uri.fromFile(outputImage);
                }

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                activity.startActivityForResult(intent, TAKE_PHOTO);

            }
        });
        Window dialogWindow = shareDialogShow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1f; //设置透明度
        // Full width and bottom gravity make the dialog sit as a sheet along the bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        shareDialogShow.show();
    }

    /**
     * Flow: CHOOSE_PICTURE decodes and uploads the picked image. TAKE_PHOTO sends the capture to
     * the crop screen. CROP_SMALL_PICTURE reads the cropped result back from imageUri.
     * TAKE_PICTURE has the same value 1 as TAKE_PHOTO, so it lands in the TAKE_PHOTO case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CHOOSE_PICTURE:
                // A cancelled pick or null data does nothing.
                if(resultCode==RESULT_OK){
                    if(data != null) {
                        imageUri = data.getData();
                        try {
                            Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                            setImageToView(bit);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // imageUri still holds the Uri set when the camera was launched; the capture
                    // result carries no Uri of its own.
                    cutImage(imageUri);
                }
                break;
            case CROP_SMALL_PICTURE:
                if (resultCode == RESULT_OK) {
                    Log.d("66666" , "onActivityResult: "+imageUri);
                    try {
                        Bitmap bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        setImageToView(bit);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }



    /**
     * Writes the bitmap to a JPEG file and posts it as form field "file". On code 1001 the
     * returned url goes to ClassApp.classurl and to the page through thheadimg, then MainActivity
     * opens.
     */
    protected void setImageToView(Bitmap bit) {
        File file = getFile(bit);
        videoPath = file.getPath();
        Log.d("6666" , "setImageToView: "+videoPath);
        HttpParams params = new HttpParams();
        params.put("file", file);
        httpRequestModel.onPostHttpOkGo("http://news.example/home/upload", params, new RequestCallBack() {
            @Override
            public void onError(String arg0) {

            }

            @Override
            public void onSuccess(String s) {
                Log.d("MobileLogin..=", s);

                try {
                    JSONObject jsObject = new JSONObject(s);
                    int code = jsObject.getInt("code");
                    // Only code 1001 counts as success; any other code shows the failure toast. A
                    // response without "code" makes getInt throw, which is caught below with no
                    // toast.
                    if(code==1001){
                        ToastUtils.showShortToast(context, "注册成功");
                        ClassApp.flagid="6";
                        ClassApp.classurl=jsObject.getString("url");
                        thheadimg(ClassApp.classurl);
                        startActivity(new Intent(context , MainActivity.class));
                        finish();
                    }else {
                        ToastUtils.showShortToast(context, "让我看看什么错了");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }



    /**
     * The crop output is written back to the input Uri, so CROP_SMALL_PICTURE decodes the cropped
     * image from imageUri. The crop is fixed at 1:1 and 150x150 pixels.
     */
    protected void cutImage(Uri uri) {
        if (uri == null) {
            Log.i("imagecrop", "The uri is not exist.");
        }
        imageUri=uri;
        Log.d("000.000" , imageUri.getPath());
        Log.d("002200" , uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//设置允许裁剪
        intent.putExtra("aspectX", 1);//裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);//输出图片大小
        intent.putExtra("outputY", 150);

        // The result is read from imageUri, not from any bitmap returned in the data Intent.
        intent.putExtra("return-data", true);
        //将裁剪好的图输出到所建文件中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//关闭人脸检测
        Log.d("0203020" , "36655");
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }


    /**
     * Compresses to JPEG at quality 100 in memory, then writes <external
     * storage>/dreamtownImage/<current millis>.jpg. If an exception happens before the File is
     * created, null is returned.
     */
    private File getFile(Bitmap bitmap) {
        Log.d("getFile" , "0000000");
        File file = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photobytes = baos.toByteArray();
            File dir = new File(Environment.getExternalStorageDirectory() + "/dreamtownImage");
            if(!dir.exists()){
                // mkdir creates only the last directory level; its parent is the external storage
                // root.
                dir.mkdir();
            }
            Date date = new Date();

            // A millisecond timestamp gives each upload a new name. Two calls in the same
            // millisecond get the same name, and the delete below makes the later call overwrite
            // the earlier file.
            file = new File(dir, new StringBuffer().append(date.getTime()).append(".jpg").toString());
            file.delete();
            if(!file.exists()){
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(photobytes);
            file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(baos != null){
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // bos must close before fos: closing the buffered stream flushes its pending bytes
            // into fos. Closing fos first would lose that data.
            if(bos != null){
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(fos != null){
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }









    /**
     * The first row shares ClassApp.tuiguangUrl to WeChat friends and the second to Moments, with
     * a fixed thumbnail and title.
     */
    private void shareDialog() {
        shareDialogShow = new ShareDialogShow(context);
        shareDialogShow.setWechatDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();
                ShareShow.shareWeChat(context,ClassApp.tuiguangUrl, "http://news.example/weui/images/xx-name-pic-110.jpg","前程薪闻");
            }
        });
        shareDialogShow.setWechatFriendDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();
                ShareShow.shareWechatMoments(context ,ClassApp.tuiguangUrl, "http://news.example/weui/images/xx-name-pic-110.jpg","前程薪闻");
            }
        });
        Window dialogWindow = shareDialogShow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1f; //设置透明度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        shareDialogShow.show();
    }


    @JavascriptInterface
    public void thheadimg(String str){
        Log.d("asdjksaj" , "thheadimg: "+str);
        // pass the value as a quoted JS string literal
        mWebView.loadUrl("javascript:thheadimg("+JSONObject.quote(str)+")");
    }

    /**
     * Clears token and idi. The empty idi later routes js_call_android_zixun to MainActivity. The
     * task is then cleared down to EnterActivity.
     */
    private void outApp() {
        SharedPreferences.Editor editor = CacheData.getLoadCache(context).edit();
        editor.putString("token", "");
        editor.putString("idi", "");
        editor.apply();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, EnterActivity.class);
        context.startActivity(intent);
        finish();
    }


}
