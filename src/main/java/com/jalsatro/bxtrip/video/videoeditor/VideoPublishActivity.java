/*
 * Finishes an edited video: the user picks topics, a place, a scenic spot and a date and writes a
 * description, and the edit is then rendered into a new file through the shared TXVideoEditer.
 * onCreate builds the views, requests the topic list, reads editor and cutter state from
 * VideoEditorManager and starts locating when permission allows. Both buttons set publishMode and
 * call startGenerate. The editor reports back through onGenerateProgress and onGenerateComplete,
 * which go through generateThumbnail on a worker thread to onGenerateFinished, where publishMode
 * decides between the publisher screen and a gallery draft. Picker screens return through
 * onActivityResult by request code and fill shared fields such as positionType, locationInfo and
 * scenicName, which are read only after rendering.
 */
package com.jalsatro.bxtrip.video.videoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;
import com.jalsatro.bxtrip.video.common.utils.FileUtils;
import com.jalsatro.bxtrip.video.common.widget.VideoWorkProgressFragment;
import com.jalsatro.bxtrip.video.videoeditor.utils.EditRecordManager;
import com.jalsatro.bxtrip.video.videoeditor.utils.EditerPathHolder;
import com.jalsatro.bxtrip.video.videoeditor.utils.EditerUtil;
import com.jalsatro.bxtrip.video.videopublish.TCVideoPublisherActivity;
import com.jalsatro.bxtrip.widget.DefinedGridView;
import com.jalsatro.bxtrip.world.PoiActivity;
import com.jalsatro.bxtrip.world.ScenicActivity;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module: VideoPublishActivity
 * <p>
 * 视频发布页，生成最终输出文件
 */
public class VideoPublishActivity extends BaseActivity implements View.OnClickListener, ResultListener, TXVideoEditer.TXVideoGenerateListener {

    /**
     * Progress dialog for rendering. showProgress creates it on the first render and it is reused
     * afterwards. The progress callback and onGenerateFinished also read it, so they depend on
     * startGenerate having built it.
     */
    private VideoWorkProgressFragment progressFragment;

    /**
     * Shared editor taken from VideoEditorManager in initEditor; only releaseEditors releases it,
     * on the draft and publish exit paths.
     */
    private TXVideoEditer videoEditer;
    /**
     * Gets a fresh path on each startGenerate; the draft branch later replaces it with the moved
     * file's path inside DCIM.
     */
    private String       videoPath;                     // 输出视频的路径
    private String       coverPath;                     // 封面路径
    /**
     * Path from the launching intent; after a successful render the file there is deleted only
     * when type is 3.
     */
    private String       editerPath;
    /**
     * Read from the intent with 4 as the default; here it is only compared with 3 in
     * generateThumbnail.
     */
    private int          type;
    /**
     * Length of the rendered clip: the cutter range if it is non-empty, otherwise the full video
     * length. It is sent with the publish intent and written to the gallery row.
     */
    private long         duration;

    /**
     * Makes the location-service toast appear at most once for this screen.
     */
    private boolean locationServiceWarned = false;
    // 高德地图定位
    public  AMapLocationClient locationClient    = null;
    /**
     * Set only by a successful fix in the location callback; read when positionType is 1.
     */
    private AMapLocation currentLocation;//当前位置
    private String       cityName;//当前选择城市名称
    private int          positionType;//位置类型。0：未选择；1：当前位置；2：位置
    private String scenicName;//景点名称
    private String       scenicCode;//景点code

    /**
     * Backs the topic grid; its list starts empty and is replaced when the topic request succeeds.
     */
    private TopicAdapter topicAdapter;

    /**
     * Set by the button pressed before startGenerate and read after rendering: true hands the
     * result to the publisher, false saves it as a draft.
     */
    private boolean publishMode = false;

    /**
     * Place data with the keys cityName, province, lat, lng and detail. It is filled either by a
     * picked place in onActivityResult or from the application's stored fix in saveLocationInfo,
     * and read when positionType is 2.
     */
    private Map<String,Object> locationInfo;

    /**
     * Builds the MediaStore columns shared by video rows. Name, title, path and size come from the
     * file, and both date columns get one timestamp. Call it only after the file is in its final
     * place, because the size is read at that moment.
     */
    private ContentValues buildVideoValues(File videoFile) {
        ContentValues values = new ContentValues();
        long curTime = System.currentTimeMillis();
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, curTime);
        values.put(MediaStore.MediaColumns.DATE_ADDED, curTime);
        values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, videoFile.length());
        return values;
    }

    /**
     * Reads the first frame of the rendered video on a worker thread, saves it as a JPEG cover,
     * then continues to onGenerateFinished on the main thread. The cover path is null when the
     * video file is missing or no frame could be read.
     */
    @SuppressLint("StaticFieldLeak")
    private void generateThumbnail(final TXVideoEditConstants.TXGenerateResult result) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                File videoFile = new File(videoPath);
                if (!videoFile.exists()) {
                    return null;
                }

                // Sample time 0 takes the first frame.
                Bitmap bitmap = TXVideoInfoReader.getInstance().getSampleImage((long)0, videoPath);
                if (bitmap == null) {
                    return null;
                }
                // The folder comes from the full video path minus its extension. For example,
                // /a/b/clip.mp4 gives txrtmp/a/b/clip under external storage, so each video gets
                // its own cover folder.
                String filename = videoFile.getAbsolutePath();
                if (filename.lastIndexOf(".") != -1) {
                    filename = filename.substring(0, filename.lastIndexOf("."));
                }
                String filepath = Environment.getExternalStorageDirectory() + File.separator + "txrtmp" + File.separator + filename;
                File folder = new File(filepath);
                if (!folder.exists()) {
                    folder.mkdirs(); //创建目录
                }
                // Fixed file name, so a second render to the same video path writes over the
                // earlier cover.
                File imageFile = new File(folder, "thumbnail" + ".jpg");

                // JPEG at quality 100. Write exceptions are only printed, and the method still
                // returns the image path afterwards.
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return imageFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(final String imagePath) {
                // Runs on the main thread after the cover step. For type 3 the source file at
                // editerPath is removed once rendering has succeeded.
                if (type == 3) {
                    FileUtils.deleteFile(editerPath);
                }

                onGenerateFinished(result, imagePath);
            }
        }.execute();
    }

    /**
     * Last step after a successful render. It clears the recorded parts, closes the dialog and
     * stores the cover path. It then either packs all form state into an intent for
     * TCVideoPublisherActivity under request 3306, or saves a draft and closes the screen.
     */
    private void onGenerateFinished(TXVideoEditConstants.TXGenerateResult result, String coverPath) {
        // 删除录制的视频片段
        TXUGCRecord.getInstance(getApplicationContext()).getPartsManager().deleteAllParts();

        progressFragment.dismiss();
        this.coverPath = coverPath;

        if(publishMode) {

            Intent intent = new Intent(getApplicationContext(), TCVideoPublisherActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("result", result.retCode);
            intent.putExtra("descmsg", result.descMsg);
            intent.putExtra("path", videoPath);

            //获取选中话题
            String topics = "";
            // Not null here, because startGenerate renders only when it is not, and it always
            // holds at least one entry.
            List<Map<String, Object>> checkTopics = topicAdapter.getCheckedTopics();
            for(Map<String,Object> checkTopic:checkTopics){
                // Serials are joined with commas and the trailing comma is cut. Checked serials 3
                // and 7 give "3,7," and then "3,7"; with nothing checked the single placeholder
                // gives "0".
                String serial = checkTopic.get("serial").toString();
                topics += serial + ",";
            }
            if(topics!=null && topics.length()>0 && topics.endsWith(",")){
                topics = topics.substring(0,topics.length()-1);
            }

            //话题及景点
            intent.putExtra("videoTypeId", topics);
            intent.putExtra("scenicName", scenicName == null ? "" : scenicName);
            intent.putExtra("scenicCode", scenicCode == null ? "" : scenicCode);
            // Type 1 uses the live fix, including its country. Type 2 uses the picked place in
            // locationInfo with an empty country. Type 0, or type 1 without a fix, adds no place
            // extras.
            if(positionType == 1 && currentLocation != null){
                intent.putExtra("videoCity", currentLocation.getCity());//城市
                intent.putExtra("videoCountry", currentLocation.getCountry());//国家
                intent.putExtra("videoDetailed", currentLocation.getAddress());//详细地址
                intent.putExtra("videoLatitude", currentLocation.getLatitude());//纬度
                intent.putExtra("videoLongitude", currentLocation.getLongitude());//经度
                intent.putExtra("videoProvince", currentLocation.getProvince());//省份
            }else if(positionType == 2){
                String cityName = locationInfo.get("cityName").toString();
                String province = locationInfo.get("province").toString();
                // onActivityResult and saveLocationInfo both store lat and lng as boxed doubles,
                // which these casts rely on.
                double lat = (Double) locationInfo.get("lat");
                double lng = (Double) locationInfo.get("lng");
                String detail = locationInfo.get("detail").toString();

                intent.putExtra("videoCity", cityName);//城市
                intent.putExtra("videoCountry", "");//国家
                intent.putExtra("videoDetailed", detail);//详细地址
                intent.putExtra("videoLatitude", lat);//纬度
                intent.putExtra("videoLongitude", lng);//经度
                intent.putExtra("videoProvince", province);//省份
            }

            //日期
            TextView addTimeTv = (TextView) findViewById(R.id.act_publish_add_time_tv);
            // The date is sent exactly as the label shows it: today's date from initViews or the
            // day returned by the calendar.
            String videoDate = addTimeTv.getText().toString();
            intent.putExtra("videoDate",videoDate);

            //描述
            EditText descEt = (EditText) findViewById(R.id.act_publish_et);
            String description = descEt.getText().toString().trim();
            intent.putExtra("description", description);

            if (coverPath != null) {
                intent.putExtra("coverpath", coverPath);
            }
            intent.putExtra("duration", duration);
            // The result comes back to onActivityResult as 3306, which releases the editors and
            // closes this screen.
            startActivityForResult(intent, 3306);
        }else{
            // Draft branch: the file is moved into DCIM and registered first, then the editors are
            // freed and the screen closes.
            saveDraftToGallery();
            ToastUtils.showToast(BxApplication.getInstance(), "草稿保存成功，请在本地相册查看");
            //释放编辑器
            releaseEditors();
            finish();
        }

    }

    /**
     * 插入数据库生成缩略图
     *
     * @param dataPath 视频文件路径
     * @param coverPath 封面路径
     */
    private void insertThumbnail(String dataPath, String coverPath) {
        // Finds the gallery row whose stored path equals dataPath, so it must run after
        // saveDraftToGallery has inserted that video row.
        Cursor cursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID },
                String.format("%s = ?", MediaStore.Video.Media.DATA), new String[] { dataPath }, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Thumbnails.DATA, coverPath);
                values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
                values.put(MediaStore.Video.Thumbnails.KIND, 1);

                // 只读取封面尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds only the size is decoded, no pixels. If the cover is
                // missing or unreadable, width and height stay non-positive and the size columns
                // are left out.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(coverPath, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    values.put(MediaStore.Video.Thumbnails.WIDTH, options.outWidth);
                    values.put(MediaStore.Video.Thumbnails.HEIGHT, options.outHeight);
                }

                this.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
            }
            // Closed only inside the null check, because the query can return null.
            cursor.close();
        }
    }

    /**
     * Creates the location client, registers the callback and starts locating. A successful fix is
     * stored in currentLocation and in the application, and further updates stop. Other outcomes
     * fall through to saveLocationInfo, except code 12 results after the first one.
     */
    private void initLocation(){
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功
                        cityName = amapLocation.getCity();

                        // Stops after the first good fix, so cityName and currentLocation keep
                        // that fix for this screen.
                        locationClient.stopLocation();

                        currentLocation = amapLocation;
                        //更新app定位信息
                        ((BxApplication) getApplication()).setLocation(amapLocation);
                        // Returns before saveLocationInfo, so a good fix is not copied into
                        // locationInfo here. It stays in the application until saveLocationInfo
                        // next runs.
                        return;
                    } else if(amapLocation.getErrorCode() == 12){
                        // After the first warning, later code 12 results return without calling
                        // saveLocationInfo.
                        if(locationServiceWarned){
                            return;
                        }

                        locationServiceWarned = true;
                        //提示打开定位服务
                        ToastUtils.showToast(VideoPublishActivity.this,"请在设置中打开定位服务开关!");
                    }
                }
                // Reached for a null location, for any error other than code 12, and for the first
                // code 12 result.
                saveLocationInfo();
            }
        });
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();

        // 低功耗
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        // 仅设备
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

        // 高精度
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Address fields are requested because the publish intent reads getCity, getProvince and
        // getAddress from the fix.
        option.setNeedAddress(true);

        option.setMockEnable(true);

        //设置定位场景
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);

        //给定位客户端对象设置定位参数
        if(null != locationClient){
            locationClient.setLocationOption(option);
            //先停止再开始定位
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    /**
     * Returns true only when both coarse and fine location are granted. Otherwise it asks for both
     * under request 2200 and returns false; the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkLocationPermission(){
        // 检查是否已授予定位权限
        int coarse = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (coarse == PackageManager.PERMISSION_GRANTED && fine == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // 未授权时请求定位权限
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2200);

        return false;
    }

    /**
     * Grid adapter over topic maps: name is the label, check is the selection flag and serial is
     * the id sent on publish. The click handler in initViews shares this list and flips check in
     * place.
     */
    class TopicAdapter extends BaseAdapter{
        private List<Map<String, Object>> topics; //话题
        private Context context;

        public TopicAdapter(List<Map<String, Object>> topics,
                            Context context){
            this.topics = topics;
            this.context = context;
        }

        //获取话题
        public List<Map<String,Object>> getTopics(){
            return topics;
        }

        public Map<String,Object> getTopic(int position){
            return topics.get(position);
        }

        public void setTopics(List<Map<String,Object>> topics){
            this.topics = topics;
        }

        /**
         * Returns null only when no list is set, and a missing check entry counts as unchecked.
         * With nothing checked it returns one placeholder map with serial "0", so callers always
         * get at least one entry.
         */
        public List<Map<String,Object>> getCheckedTopics(){
            if(topics==null){
                return null;
            }
            List<Map<String,Object>> checkedTopics = new ArrayList<Map<String,Object>>();
            for(int i=0;i<topics.size();i++){
                boolean check = topics.get(i).get("check")==null?false:(boolean)topics.get(i).get("check");
                if(check){
                    checkedTopics.add(topics.get(i));
                }
            }

            if(checkedTopics.size()<1){
                //加入无话题分类
                Map<String,Object> noTopic = new HashMap<String,Object>();
                noTopic.put("serial","0");
                checkedTopics.add(noTopic);
            }

            return checkedTopics;
        }



        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            return getTopic(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_grid, null);

            TextView textView = convertView.findViewById(R.id.item_search_grid_tv);

            Map<String,Object> topic = topics.get(position);
            String name = topic.get("name")==null?"":topic.get("name").toString();
            boolean check = topic.get("check")==null?false:(boolean)topic.get("check");


            // Checked topics get the checked background with dark text; all others get the
            // unchecked background with white text.
            if(check){
                textView.setBackgroundResource(R.drawable.bg_topic_checked);
                textView.setTextColor(Color.parseColor("#333333"));
            }else{
                textView.setBackgroundResource(R.drawable.bg_topic_unchecked);
                textView.setTextColor(Color.parseColor("#ffffff"));
            }

            textView.setText(name);

            return convertView;
        }


    }

    /**
     * Wires the buttons to this activity's onClick, sets up the topic grid with an empty list and
     * shows today's date. onCreate calls it before loadTopics so that topicAdapter exists when
     * onSuccess uses it.
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.act_publish_add_location).setOnClickListener(this);
        findViewById(R.id.act_publish_add_jd).setOnClickListener(this);
        findViewById(R.id.act_publish_add_time).setOnClickListener(this);
        findViewById(R.id.act_btn_save).setOnClickListener(this);
        findViewById(R.id.act_btn_publish).setOnClickListener(this);
        DefinedGridView gridView = (DefinedGridView) findViewById(R.id.act_topic_grid);
        List<Map<String,Object>> titles = new ArrayList<Map<String,Object>>();

        topicAdapter = new TopicAdapter(titles,this);
        gridView.setAdapter(topicAdapter);

        //切换点击话题的选中状态
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a checked topic unchecks it, and tapping an unchecked one checks it. The
                // other topics keep their state, so several can be selected at once.
                List<Map<String,Object>> topics = topicAdapter.getTopics();
                Map<String,Object> topic = topicAdapter.getTopic(position);
                boolean check = topic.get("check")==null?false:(boolean)topic.get("check");
                for(int i=0;i<topics.size();i++){
                    if(check){
                        topics.get(position).put("check",false);
                    }else{
                        if(i==position){
                            //修改点击选项
                            topics.get(i).put("check",true);
                        }
                    }
                }

                // Invalidating the adapter redraws every cell with its new state.
                topicAdapter.notifyDataSetInvalidated();
            }
        });

        //显示当前日期
        TextView addTimeTv = (TextView) findViewById(R.id.act_publish_add_time_tv);
        // The label keeps this default until the calendar picker returns under request 3303.
        String videoDate = DateUtils.getDateAndWeekday(1)[0];
        addTimeTv.setText(videoDate);
    }

    /**
     * 初始化视频编辑器
     */
    private void initEditor() {
        // Editor, video info and cutter times all come from the VideoEditorManager singleton.
        VideoEditorManager mVideoEditerMgr = VideoEditorManager.getInstance();
        type = getIntent().getIntExtra("type", 4);
        editerPath = getIntent().getStringExtra("key_video_editer_path");
        videoEditer = mVideoEditerMgr.getEditer();
        // Without an editor or video info the screen closes. onCreate still goes on to the
        // location steps after finish.
        if (videoEditer == null || mVideoEditerMgr.getVideoInfo() == null) {
            Toast.makeText(VideoPublishActivity.this, "状态异常，结束编辑", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        long start = mVideoEditerMgr.getCutterStartTime();
        long end = mVideoEditerMgr.getCutterEndTime();
        long currentDuration = end - start;
        // Cutter 2000 to 7000 gives a duration of 5000. If start equals end, for example both 0,
        // the full video duration is used instead.
        duration = currentDuration == 0 ? mVideoEditerMgr.getVideoInfo().duration : currentDuration;
        // The cut starts at the chosen start time and spans the computed duration. The same duration is sent to
        // the publisher and written to the gallery entry.
        videoEditer.setCutFromTime(start, start + duration);
    }

    /**
     * Renders the current edit to a new file, but only when the topic list is set. It shows a
     * non-cancelable progress dialog, applies the cut range again and registers this activity for
     * progress and completion callbacks.
     */
    private void startGenerate() {
        if(topicAdapter.getCheckedTopics()!=null){
            //生成视频
            videoPath = EditerUtil.generateVideoPath();
            if (progressFragment == null) {
                showProgress();
            }
            progressFragment.setProgress(0);
            progressFragment.setCancelable(false);
            progressFragment.show(getSupportFragmentManager(), "progress_dialog");
            long start = VideoEditorManager.getInstance().getCutterStartTime();
            // The cut is applied again before each render, from the cutter start read now and the
            // duration fixed in initEditor.
            videoEditer.setCutFromTime(start, start + duration);
            videoEditer.setVideoGenerateListener(this);
            // A bitrate of 0 means none was passed, and a resolution of -1 means none was passed;
            // the level values are given to generateVideo as they stand.
            int bitrate = getIntent().getIntExtra("record_config_bite_rate", 0);
            //导入UGC的分辨率参数
            int resolution = getIntent().getIntExtra("resolution", -1);
            // An explicit resolution overrides the bitrate. 0 and 1 generate at once with their
            // own levels; 2 and any other value fall through to level 3.
            if(resolution !=-1 ){
                switch (resolution){
                    case 0:
                        videoEditer.generateVideo(0, videoPath);
                        return;
                    case 1:
                        videoEditer.generateVideo(2, videoPath);
                        return;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
            //未指定分辨率时调整码率
            else if(bitrate != 0){
                videoEditer.setVideoBitrate(bitrate);
            }
            videoEditer.generateVideo(3, videoPath);
        }
    }
    
    /**
     * Bound to the dialog's stop button. It closes the dialog, resets its progress and cancels the
     * running render.
     */
    private void cancelGenerate() {
        progressFragment.dismiss();
        Toast.makeText(VideoPublishActivity.this, "取消视频生成", Toast.LENGTH_SHORT).show();
        progressFragment.setProgress(0);
        if (null != videoEditer) {
            videoEditer.cancel();
        }
    }

    /**
     * Creates the dialog once and wires its stop button to cancelGenerate; later calls only reset
     * the progress.
     */
    private void showProgress() {
        if (progressFragment == null) {
            progressFragment = new VideoWorkProgressFragment();
            progressFragment.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelGenerate();
                }
            });
        }
        progressFragment.setProgress(0);
    }

    /**
     * 保存草稿到相册
     */
    private void saveDraftToGallery() {
        // Nothing is moved or registered unless the rendered file exists.
        File file = new File(videoPath);
        if (file.exists()) {
            try {
                // The target keeps the file name and sits directly in the public DCIM folder, for
                // example DCIM/clip.mp4.
                File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + file.getName());
                file.renameTo(appDir);

                // From here on, videoPath points to the moved file.
                videoPath = appDir.getAbsolutePath();

                ContentValues values = buildVideoValues(appDir);
                long curTime = System.currentTimeMillis();
                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, curTime);
                values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                // The same duration value that the publish branch sends with its intent.
                values.put(MediaStore.Video.VideoColumns.DURATION, duration);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // The cover row is tied to the video row just inserted, which is found by the new
                // path.
                insertThumbnail(appDir.getPath(), coverPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes this activity as the generate listener before releasing the editor. It then clears
     * the editor manager and the bubble, paster, motion, time-effect and filter singletons, and
     * resets the editor path holder.
     */
    private void releaseEditors(){
        if (null != videoEditer) {
            videoEditer.setVideoGenerateListener(null);
            videoEditer.release();
        }

        VideoEditorManager.getInstance().clear();

        com.jalsatro.bxtrip.video.videoeditor.bubble.BubbleManager.getInstance().clear();
        com.jalsatro.bxtrip.video.videoeditor.paster.PasterManager.getInstance().clear();
        com.jalsatro.bxtrip.video.videoeditor.motion.MotionManager.getInstance().clear();
        com.jalsatro.bxtrip.video.videoeditor.time.TimeEffectManager.getInstance().clear();
        com.jalsatro.bxtrip.video.videoeditor.filter.FilterManager.getInstance().clear();

        EditerPathHolder.getInstance().setPath("");
    }

    /**
     * Editor callback whose work is moved to the main thread. A retCode of 0 clears the edit
     * record and goes on to cover generation; any other code shows descMsg.
     */
    @Override
    public void onGenerateComplete(final TXVideoEditConstants.TXGenerateResult result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.retCode == 0) {
                    EditRecordManager.getInstance().clear();
                    generateThumbnail(result);

                } else {
                    Toast.makeText(VideoPublishActivity.this, result.descMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns the editor's fraction into a whole percent by truncation on the main thread, so 0.425
     * becomes 42.
     */
    @Override
    public void onGenerateProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressFragment.setProgress((int) (progress * 100));
            }
        });
    }

    /**
     * Handles network responses, and only request 10 from loadTopics is used. The code entry is
     * compared as a string, and a missing code becomes empty and fails the check. A missing data
     * entry gives an empty topic list.
     */
    @Override
    public void onSuccess(Object object, int requestCode) {
        Map<String,Object> map = (Map<String,Object>)object;
        String code = map.get("code")==null?"":map.get("code").toString();

        if(requestCode == 10){
            //话题
            if(code.equals("00000")){
                List<Map<String, Object>> topics = map.get("data")==null?new ArrayList<>():(List<Map<String, Object>>)map.get("data");
                topicAdapter.setTopics(topics);
                topicAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {

    }

    /**
     * Requests the topic list; the response comes back to onSuccess with request code 10.
     */
    private void loadTopics(){
        RequestManager requestManager = new RequestManager();
        ApiService apiService = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        requestManager.enqueue(apiService.getVideoTopics(),this,10);
    }


    /**
     * Order matters: views first so topicAdapter exists, then the topic request, then editor
     * state, then location. Without permission only an already stored fix is copied; with
     * permission a new fix is requested.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceStatevBundle) {
        super.onCreate(savedInstanceStatevBundle);
        setContentView(R.layout.activity_video_publish);
        initViews();
        loadTopics();
        initEditor();
        //初始化定位
        if(!checkLocationPermission()){
            saveLocationInfo();
        }else{
            initLocation();
        }

    }

    /**
     * Starts locating only for request 2200 when every requested permission was granted. An empty
     * result, as when the prompt is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2200 && grantResults.length > 0) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            initLocation();
        }
    }

    /**
     * Stops and destroys the location client and clears the field before the base class tears
     * down.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Picker results come back here by request code, and a null data intent is ignored. 3303 sets
     * the date label, 3301 the place, 3304 and 3305 the scenic spot, and 3306, the publisher's
     * result, releases the editors and closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }

        TextView textView;
        String serial = "";
        if(requestCode == 3303){
            String goDay = data.getStringExtra("goDay");
            TextView addTimeTv = (TextView) findViewById(R.id.act_publish_add_time_tv);
            addTimeTv.setText(goDay);
        }else if(requestCode == 3301){
            // A hidePlace result leaves positionType and the label as they were.
            if(data.getBooleanExtra("hidePlace",false)){
                return;
            }
            positionType = data.getIntExtra("positionType", 0);
            textView = (TextView)findViewById(R.id.act_publish_location_tv);
            // Any type above 1 counts as a picked place. The label shows its title, the cityName
            // field takes its city, and locationInfo is rebuilt from scratch; a missing lat or lng
            // reads as 0.
            if(positionType > 1){
                serial = data.getStringExtra("title");
                cityName = data.getStringExtra("cityName");
                String cityName = data.getStringExtra("cityName");
                String province = data.getStringExtra("province");
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                String detail = data.getStringExtra("detail");

                locationInfo = new HashMap<>();
                locationInfo.put("cityName", cityName);
                locationInfo.put("province", province);
                locationInfo.put("lat", lat);
                locationInfo.put("lng", lng);
                locationInfo.put("detail", detail);
            } else if(positionType == 1){
                // Type 1 takes its label and city from the application's stored fix, and the label
                // is cleared when there is none. Type 0 also clears the label.
                AMapLocation currentLocation = ((BxApplication)getApplication()).getLocation();
                if(currentLocation != null){
                    serial = currentLocation.getCity();
                    cityName = currentLocation.getCity();
                }
            }
            textView.setText(serial);
        }else if(requestCode == 3304 || requestCode == 3305){
            // Both scenic pickers return the same two extras.
            scenicName = data.getStringExtra("scenicName");
            scenicCode = data.getStringExtra("scenicCode");

            textView = (TextView)findViewById(R.id.act_publish_jd_tv);
            textView.setText(scenicName);
        }else if(requestCode == 3306){
            //退出页面
            releaseEditors();
            finish();
        }
    }


    /**
     * Publish and save share startGenerate and differ only in publishMode, which
     * onGenerateFinished reads after rendering.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int requestCode = 0;
        switch (view.getId()){
            case R.id.act_btn_publish:
                publishMode = true;
                //发布
                startGenerate();
                break;
            case R.id.btn_back_layout:
                //关闭
                VideoPublishActivity.this.finish();
                break;
            case R.id.act_publish_add_jd:
                //添加景点
                if(positionType == 0){
                    // With no place chosen, the airport screen opens with isSence set. Once a
                    // place type is set, the scenic list opens for cityName. Both return the
                    // scenic extras to onActivityResult.
                    intent = new Intent(this, AirportActivity.class);
                    intent.putExtra("isSence",true);
                    requestCode = 3304;
                    startActivityForResult(intent,requestCode);
                }else{
                    intent = new Intent(this, ScenicActivity.class);
                    intent.putExtra("cityName",cityName);
                    requestCode = 3305;
                    startActivityForResult(intent,requestCode);
                }
                break;
            case R.id.act_publish_add_location:
                //添加位置
                intent = new Intent(this, PoiActivity.class);
                requestCode = 3301;
                startActivityForResult(intent,requestCode);
                break;
            case R.id.act_publish_add_time:
                //选择日历
                intent = new Intent(this, NewCalendarActivity.class);
                requestCode = 3303;
                startActivityForResult(intent,requestCode);
                break;
            case R.id.act_btn_save:
                publishMode = false;
                //保存到草稿箱
                startGenerate();
                break;
            default:
                break;
        }

    }

    /**
     * Copies the location held by the application into locationInfo, then clears it. Each stored
     * fix is therefore used once. Without a location nothing is copied. Any place picked
     * earlier is overwritten.
     */
    private void saveLocationInfo(){
        // The map is created even when no fix is stored, so locationInfo is never null after this
        // call.
        if(locationInfo == null){
            locationInfo = new HashMap<>();
        }
        AMapLocation currentLocation = ((BxApplication)getApplication()).getLocation();
        if(currentLocation == null){
            return;
        }
        locationInfo.put("cityName", currentLocation.getCity());
        locationInfo.put("province", currentLocation.getProvince());
        locationInfo.put("lat", currentLocation.getLatitude());
        locationInfo.put("lng", currentLocation.getLongitude());
        locationInfo.put("detail", "");

        ((BxApplication)getApplication()).setLocation(null);
    }
}
