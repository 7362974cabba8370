/*
 * Lets the user replace the avatar by picking an image from the album or taking a photo, then
 * uploads it, stores the returned url and opens MainActivity. onCreate shows a bottom dialog whose
 * two buttons start the album picker (request 0) or the camera (request 1), and onActivityResult
 * routes each answer by request code. An album image is decoded and uploaded at once. A camera
 * shot first goes through the crop screen (request 2) and is read back from the same uri. imageUri
 * is the state these steps share: the camera and crop screens write to it, and their results are
 * read back from it.
 */
package com.valvatra.master.qianchengxw.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lzy.okgo.model.HttpParams;
import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.ClassApp;
import com.valvatra.master.qianchengxw.MainActivity;
import com.valvatra.master.qianchengxw.okhttp.HttpRequestModel;
import com.valvatra.master.qianchengxw.okhttp.RequestCallBack;
import com.valvatra.master.qianchengxw.utils.ShareDialogShow;
import com.valvatra.master.qianchengxw.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * 修改头像：相册或拍照，裁剪，上传，然后打开"我的"标签页
 */
public class Js_call_acdroid_Activity extends BaseActivity {
    private static final String TAG = "Js_call_acdroid_Activity";
    /**
     * Alias of this activity for the anonymous listeners below, where this is the listener.
     */
    private Context context = this;
    private Activity activity = this;
    private ShareDialogShow shareDialogShow;
    private HttpRequestModel httpRequestModel;

    /**
     * Set when the camera is launched, overwritten by the album result and by cutImage; the camera
     * and crop answers are read from whatever it holds then.
     */
    private Uri imageUri ;
    public static final int TAKE_PHOTO = 1;
    String imagePath;
    private static final int CROP_SMALL_PICTURE = 2;

    /**
     * Album, camera and crop use the distinct codes 0, 1 and 2 in onActivityResult; TAKE_PICTURE
     * shares 1 with TAKE_PHOTO.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpRequestModel = new HttpRequestModel(this);
        shareDialogHeadimg();
    }

    private void shareDialogHeadimg() {
        shareDialogShow = new ShareDialogShow(context);
        shareDialogShow.setWechatDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();

                // Without storage permission this tap only asks for it and opens no album; a later
                // tap opens the album once the permission is held.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "requesting storage permission");
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    Log.d(TAG, "opening the album");
                    activity.startActivityForResult(intent, CHOOSE_PICTURE);
                }

            }
        });
        shareDialogShow.setWechatFriendDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialogShow.dismiss();
                // A fixed name in the app's external cache, deleted and recreated, so each photo
                // replaces the last one.
                File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
                try {
                    if(outputImage.exists()) {
                        outputImage.delete();
                    }
                    outputImage.createNewFile();
                } catch(IOException e) {
                    e.printStackTrace();
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
        // The dialog sits at the bottom of the screen at full width.
        Window dialogWindow = shareDialogShow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1f; //设置透明度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        shareDialogShow.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CHOOSE_PICTURE:
                if(resultCode==RESULT_OK){
                    if(data != null) {
                        // The picker answers with a content uri, read through the ContentResolver;
                        // album images skip cropping.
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
                    // The camera wrote to imageUri, set when it was launched, so that field must
                    // still hold the same uri.
                    cutImage(imageUri);
                }
                break;
            case CROP_SMALL_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The crop screen writes over imageUri (its EXTRA_OUTPUT), so decoding it
                    // reads the cropped image.
                    Log.d(TAG, "onActivityResult: "+imageUri);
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
     * returned url goes to ClassApp.classurl, where the pages find it, then MainActivity opens.
     */
    protected void setImageToView(Bitmap bit) {
        File file = getFile(bit);
        imagePath = file.getPath();
        Log.d(TAG, "setImageToView: "+imagePath);
        HttpParams params = new HttpParams();
        params.put("file", file);
        httpRequestModel.onPostHttpOkGo("http://news.example/home/upload", params, new RequestCallBack() {
            @Override
            public void onError(String arg0) {

            }

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, s);

                try {
                    JSONObject jsObject = new JSONObject(s);
                    // A missing code or url throws JSONException, which the catch below only logs,
                    // with no toast and no screen change.
                    int code = jsObject.getInt("code");
                    if(code==1001){
                        ToastUtils.showShortToast(context, "注册成功");
                        // Set together with classurl before MainActivity starts.
                        ClassApp.flagid="6";
                        ClassApp.classurl=jsObject.getString("url");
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
     * Asks the system crop screen for a 1:1 frame scaled to 150 by 150 pixels, written back as
     * JPEG to the uri it was given, so the camera image is replaced in place.
     */
    protected void cutImage(Uri uri) {
        if (uri == null) {
            Log.i("imagecrop", "The uri is not exist.");
        }
        imageUri=uri;
        Log.d(TAG, imageUri.getPath());
        Log.d(TAG, uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//设置允许裁剪
        intent.putExtra("aspectX", 1);//裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);//输出图片大小
        intent.putExtra("outputY", 150);

        // Asks for the bitmap in the result as well as in the output uri; onActivityResult reads
        // only the uri.
        intent.putExtra("return-data", true);
        //将裁剪好的图输出到所建文件中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//关闭人脸检测
        Log.d(TAG, "opening the crop screen");
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }


    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to a file in a
     * dreamtownImage folder on external storage. Any exception is only printed, and the method
     * returns whatever file it got to.
     */
    private File getFile(Bitmap bitmap) {
        Log.d(TAG, "getFile");
        File file = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photobytes = baos.toByteArray();
            // mkdir creates only this last folder, not any missing parent.
            File dir = new File(Environment.getExternalStorageDirectory() + "/dreamtownImage");
            if(!dir.exists()){
                dir.mkdir();
            }
            Date date = new Date();

            // Named by the current time in milliseconds, so each call writes a new file instead of
            // reusing one.
            file = new File(dir, date.getTime() + ".jpg");
            file.delete();
            if(!file.exists()){
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(photobytes);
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
            // The buffered stream is closed before the file stream so its buffered bytes are
            // flushed into the file; closing fos first would drop them.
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
}
