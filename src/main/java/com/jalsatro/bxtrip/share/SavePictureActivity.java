/*
 * Shows a share page whose save button writes a bundled image to the gallery, after making sure
 * write access to external storage is granted. A tap on save goes through
 * checkStoragePermissionAndSave, which either saves at once or asks for the permission. The answer
 * comes back in onRequestPermissionsResult, which saves only when the permission was granted. The
 * back icon just closes the screen.
 */
package com.jalsatro.bxtrip.share;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePictureActivity extends BaseActivity implements View.OnClickListener {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_save_picture );

        initViews();
    }

    /**
     * Looks up the title, save button and back icon in activity_save_picture, so it must run after
     * setContentView; the activity itself handles both clicks.
     */
    private void initViews() {
        TextView tvTitle = findViewById( R.id.tv_title );
        TextView tvSave = findViewById( R.id.btn_save );
        ImageView ivBack = findViewById( R.id.iv_back );

        tvSave.setOnClickListener( this );
        ivBack.setOnClickListener( this );

        tvTitle.setText( "点亮新年旅行地图" );
    }

    /**
     * Dispatches on the view id; any other id does nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_save: {
                checkStoragePermissionAndSave();
            }
            break;
            default:
                break;

        }
    }

    /**
     * Decodes the bundled drawable, scales it to 750x1334 and writes it as a full-quality JPEG
     * under "bxtrip" in external storage. It then adds the file to MediaStore and broadcasts a
     * media scan. If writing the file fails, the error is printed and nothing more is done;
     * later failures are only printed, and the toast still shows.
     */
    public static void saveImageToGallery(Context context) {
        //原图
        Bitmap bmp = BitmapFactory.decodeResource( BxApplication.getInstance().getResources(),
                R.drawable.pic_miniprogram_share_newyear );
        //缩放到750x1334
        Bitmap template = Bitmap.createScaledBitmap( bmp, 750, 1334, true );
        // 首先保存图片
        File appDir = new File( Environment.getExternalStorageDirectory(), "bxtrip" );
        // Creates only the bxtrip directory itself, not missing parents; if it cannot be made,
        // opening the FileOutputStream below throws FileNotFoundException and the method returns
        // early.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the clock reading in milliseconds, so a reading of 1234567 gives
        // 1234567.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";

        File file = new File( appDir, fileName );

        try {
            FileOutputStream fos = new FileOutputStream( file );

            // Quality 100 keeps the most detail; compress writes the whole image into the stream
            // before flush and close.
            template.compress( Bitmap.CompressFormat.JPEG, 100, fos );

            fos.flush();

            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // A FileNotFoundException here is only printed.
            MediaStore.Images.Media.insertImage( context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse( "file://" + Environment.getExternalStorageDirectory() ) ) );
        //提示图片已保存
        ToastUtils.showToast( BxApplication.getInstance(), "图片已保存至本地相册，快去分享吧~" );
    }

    /**
     * Saves at once if the permission is already held; otherwise it starts the runtime request,
     * and the save waits for onRequestPermissionsResult.
     */
    private void checkStoragePermissionAndSave() {
        // Below Android 6.0 the permission is granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check whether we have the storage permission
            if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE )
                    != PackageManager.PERMISSION_GRANTED) {

                String[] perms = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
                // 10010 is the request code; it must equal the case value in
                // onRequestPermissionsResult, or a grant will never lead to a save.
                ActivityCompat.requestPermissions( this, perms, 10010 );

            } else {
                saveImageToGallery( this );
            }
        } else {
            saveImageToGallery( this );
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Other request codes fall through and do nothing.
        switch (requestCode) {
            case 10010: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first entry is checked, since exactly one permission was requested;
                    // a denial shows nothing and does not save.
                    saveImageToGallery( this );
                }
                break;
            }
        }
    }
}
