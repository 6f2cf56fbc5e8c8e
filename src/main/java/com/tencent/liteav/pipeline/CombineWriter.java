/*
 * Encodes raw video and audio frames and writes the encoded samples into one target file through
 * the muxer. The caller sets the input formats, which create the encoders, and other settings,
 * then calls start. start configures the encoders with this object as their listener and opens a
 * handler thread. pushVideoFrame and pushAudioFrame post each frame to that thread and block on
 * the shared lock until its encode call returns. The encoder callbacks register the tracks and
 * start the muxer once both are known, write samples while reporting progress, and stop the muxer
 * when both tracks finish.
 */
package com.tencent.liteav.pipeline;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.data.Frame;
import com.tencent.liteav.encoder.AudioEncoder;
import com.tencent.liteav.encoder.VideoEncoder;
import com.tencent.liteav.muxer.MuxerWrapper;

import java.nio.ByteBuffer;

/**
 * 合成器：编码输入的音视频帧并写入目标文件
 */
@TargetApi(16)
public class CombineWriter implements com.tencent.liteav.encoder.MediaEncoder.EncoderListener {
    private static final String               logTag = "i";

    private VideoEncoder                      videoEncoder;
    private AudioEncoder                      audioEncoder;
    /**
     * -1 means unset; start calls adjustVideoSize only when this is 0 or more.
     */
    private int                               videoCompressed   = -1;
    private int                               sampleRate        = 48000;
    private int                               audioBitrate      = 96 * 1024;
    private int                               audioChannels     = 1;
    private int                               frameRate         = 20;
    private int                               keyFrameInterval   = 3;
    private int                               videoWidth        = 960;
    private int                               videoHeight       = 544;
    /**
     * 6500 * 1024 = 6,656,000 bits per second, used unless an input video format supplies a
     * bitrate.
     */
    private int                               videoBitrate      = 6500 * 1024;
    /**
     * Progress multiplies this by 1000 before dividing the muxer's video timestamp, so 10000 and a
     * timestamp of 5,000,000 give 0.5; 0 turns progress reporting into a constant 0.
     */
    private long                              totalDuration     = 0;
    private MuxerWrapper                      muxer;
    private WriterHandler                     handler;
    /**
     * Handshake between the threads calling push and the handler thread that runs the encoders.
     */
    private Object                            lock              = new Object();
    private com.tencent.liteav.pipeline.Combiner.StatusListener statusListener;

    /**
     * Starts at -1 so the first video sample always passes the ordering check; start resets it.
     */
    private long                              lastVideoPts      = -1;
    private boolean                           videoFinished     = false;
    /**
     * The muxer is stopped only after both this flag and videoFinished are set.
     */
    private boolean                           audioFinished     = false;

    public CombineWriter(Context context) {
        muxer = new MuxerWrapper(context, 2);
    }

    /**
     * 获取目标宽度
     * 
     * @return 目标宽度
     */
    public int getVideoWidth() {
        // Rounds the stored width up to a multiple of 16 as a side effect, e.g. 540 becomes 544.
        adjustVideoSize(videoCompressed);
        return videoWidth;
    }

    /**
     * 获取目标高度
     * 
     * @return 目标高度
     */
    public int getVideoHeight() {
        adjustVideoSize(videoCompressed);
        return videoHeight;
    }

    public void setVideoWidth(int w) {
        videoWidth = w;
    }

    public void setVideoHeight(int h) {
        videoHeight = h;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 设置视频压缩档位
     * 
     * @param compressed 压缩档位
     */
    public void setVideoCompressed(int compressed) {
        TXCLog.d(logTag, "setVideoCompressed: " + compressed);
        videoCompressed = compressed;
    }

    public void setTotalDuration(long duration) {
        totalDuration = duration;
    }

    /**
     * 设置目标存储地址
     * 
     * @param path 存储地址
     */
    public void setTargetPath(String path) {
        TXCLog.d(logTag, "setTargetPath: " + path);
        muxer.setTargetPath(path);
    }

    /**
     * 输入视频格式
     * 
     * @param format 视频格式
     */
    public void setInputVideoFormat(MediaFormat format) {
        // Missing keys or non-positive values leave the defaults in place.
        TXCLog.d(logTag, "setInputVideoFormat: " + format);
        if (format == null) {
            TXCLog.w(logTag, "input video format is null");
            return;
        }

        if (videoEncoder == null) {
            videoEncoder = new VideoEncoder();
        }

        int videoWidth = 0;
        int videoHeight = 0;
        int videoBitrate = 0;
        int frameRate = 0;

        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
            videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        }
        if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
            videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            videoBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        if (frameRate > 0)
            this.frameRate = frameRate;

        // The input bitrate is doubled, e.g. 2,000,000 becomes 4,000,000.
        if (videoBitrate > 0)
            this.videoBitrate = videoBitrate * 2;
    }

    /**
     * 输入音频格式
     * 
     * @param format 音频格式
     */
    public void setInputAudioFormat(MediaFormat format) {
        if (format == null) {
            TXCLog.w(logTag, "input audio format is null");
            return;
        }

        if (audioEncoder == null) {
            audioEncoder = new AudioEncoder();
        }

        int sampleRate = 0;
        int bitrate = 0;

        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        // Each value replaces the default only when the format gives a positive number.
        if (sampleRate > 0)
            this.sampleRate = sampleRate;

        if (bitrate > 0)
            audioBitrate = bitrate;
    }

    @Override
    public void onFrameEncoded(String trackFormat, ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        // The MIME-style prefix picks the track; samples whose format starts with neither prefix
        // are dropped.
        if (trackFormat.startsWith("video")) {
            TXCLog.i(logTag, "===onFrameEncoded=== Video DTS:" + bufferInfo.presentationTimeUs + ", flag = " + bufferInfo.flags + ", mLastVideoPts = " + lastVideoPts);

            // A sample earlier than the last accepted one is dropped; an equal timestamp still
            // passes.
            if (bufferInfo.presentationTimeUs < lastVideoPts) {
                TXCLog.i(logTag, "===onFrameEncoded===, current pst is smaller than last pts, ignore");
                return;
            } else {
                lastVideoPts = bufferInfo.presentationTimeUs;
            }
            muxer.writeVideoSample(encodedData, bufferInfo);

            if (statusListener != null) {
                // Progress stays 0 without a total duration and is clamped to 1 once the timestamp
                // passes it.
                float progress = 0;
                if (totalDuration > 0)
                    progress = muxer.getVideoTimestamp() / (totalDuration * 1000.0f);
                progress = (progress > 1) ? 1 : progress;
                statusListener.onProgress(progress);
            }
        } else if (trackFormat.startsWith("audio")) {
            TXCLog.i(logTag, "===onFrameEncoded=== Audio DTS:" + bufferInfo.presentationTimeUs);
            muxer.writeAudioSample(encodedData, bufferInfo);
        }
    }

    @Override
    public void onOutputFormatChanged(MediaFormat newFormat) {
        TXCLog.d(logTag, "onOutputFormatChanged: " + newFormat);
        String trackFormat = null;
        if (Build.VERSION.SDK_INT >= 16) {
            trackFormat = newFormat.getString(MediaFormat.KEY_MIME);
        }

        if (trackFormat != null && trackFormat.startsWith("video")) {
            muxer.setVideoFormat(newFormat);
        } else if (trackFormat != null && trackFormat.startsWith("audio")) {
            // The audio track format is rebuilt from the configured sample rate and channel count
            // as AAC LC with its own csd-0, instead of using the encoder's reported format.
            MediaFormat newFormat2 = createAacFormat(sampleRate, audioChannels, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            muxer.setAudioFormat(newFormat2);
        }

        if (muxer.hasVideoFormat() && muxer.hasAudioFormat()) { // only start muxer when both video and audio track ready
            int ret = muxer.start();
            if (ret < 0) { // error happened
                String errorMsg = "";
                // Any other negative code gives an empty message.
                switch (ret) {
                case -1:
                    errorMsg = "target path not set yet!";
                    break;
                case -2:
                    errorMsg = "video track not set yet!";
                    break;
                case -3:
                    errorMsg = "audio track not set yet!";
                    break;
                case -4:
                    errorMsg = "create MediaMuxer error!";
                    break;
                default:
                    break;
                }

                if (statusListener != null) {
                    statusListener.onComplete(-1, errorMsg);
                }
            }
        }
    }

    /**
     * 编码输出完成
     */
    @Override
    public synchronized void onFinish(String trackFormat) {
        // Synchronized so that setting one finished flag and checking both cannot interleave with
        // the other track's call.
        TXCLog.d(logTag, "onFinish");

        // A null or non-video track format is counted as audio.
        if (trackFormat != null && trackFormat.startsWith("video")) {
            videoEncoder.setListener((com.tencent.liteav.encoder.MediaEncoder.EncoderListener) null);
            videoFinished = true;
        } else {
            audioEncoder.setListener((com.tencent.liteav.encoder.MediaEncoder.EncoderListener) null);
            audioFinished = true;
        }

        if (!videoFinished || !audioFinished) {
            // 还有一路未结束，继续等待
        } else {
            muxer.stop();
            if (statusListener != null) {
                statusListener.onComplete(0, ""); // 正常结束
            }
        }
    }

    /**
     * 返回一个surface，用于视频编码器
     * 
     * @return Surface
     */
    public Surface getInputSurface() {
        return videoEncoder != null ? videoEncoder.getInputSurface() : null;
    }

    /**
     * 开始存
     */
    public void start() {
        if (videoEncoder != null) {
            if (videoCompressed >= 0)
                adjustVideoSize(videoCompressed);
            // All encoder settings are applied before start; a start failure is reported through
            // onComplete(-1, ...) but the rest of start still runs.
            videoEncoder.setBitrate(videoBitrate);
            videoEncoder.setSize(videoWidth, videoHeight);
            videoEncoder.setListener(this);
            videoEncoder.setFrameRate(frameRate);
            videoEncoder.setKeyFrameInterval(keyFrameInterval);
            if (videoEncoder.start() != 0 && statusListener != null) {
                statusListener.onComplete(-1, "start video encoder error!");
            }
        }

        if (audioEncoder != null) {
            audioEncoder.setListener(this);
            audioEncoder.setBitrate(audioBitrate);
            audioEncoder.setChannels(audioChannels);
            audioEncoder.setSampleRate(sampleRate);
            if (audioEncoder.start() != 0 && statusListener != null) {
                statusListener.onComplete(-1, "start audio encoder error!");
            }
        }

        lastVideoPts = -1;
        videoFinished = false;
        audioFinished = false;

        // A new handler thread is created on each start; WriterHandler runs all encode calls on
        // it, one at a time.
        HandlerThread handlerThread = new HandlerThread("TXCombineWriterThread");
        handlerThread.start();
        handler = new WriterHandler(handlerThread.getLooper());
    }

    /**
     * stop and release
     */
    public void release() {
        // Pending frames are discarded and the looper quits, then notifyAll wakes any caller still
        // blocked in a push so it does not wait forever.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.getLooper().quit();
            synchronized (lock) {
                lock.notifyAll();
            }
            handler = null;
        }

        if (videoEncoder != null) {
            videoEncoder.stop(true);
            videoEncoder = null;
        }

        if (audioEncoder != null) {
            audioEncoder.stop(true);
            audioEncoder = null;
        }
    }

    /**
     * A frame is dropped if start has not run or no video format was set. The lock is held from
     * sending until wait, so the handler thread's notifyAll cannot fire before this caller waits.
     * If sendMessage fails, the method returns without waiting.
     */
    public void pushVideoFrame(Frame gLTexture) {
        if (handler != null && videoEncoder != null) {
            synchronized (lock) {
                if (handler.sendMessage(Message.obtain(handler, 1, gLTexture))) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same handshake as pushVideoFrame, for the audio encoder.
     */
    public void pushAudioFrame(Frame audioFrame) {
        if (handler != null && audioEncoder != null) {
            synchronized (lock) {
                if (handler.sendMessage(Message.obtain(handler, 2, audioFrame))) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setStatusListener(com.tencent.liteav.pipeline.Combiner.StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Returns the position in this 13-entry table, e.g. 48000 gives 3 and 44100 gives 4; unlisted
     * rates give -1.
     */
    private int getSampleRateIndex(int sampleRate) {
        final int SAMPLE_RATES[] = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };
        for (int i = 0; i < 13; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The finally block wakes the blocked push caller even if encodeFrame throws.
     */
    private void feedVideoFrame(Frame frame) {
        try {
            videoEncoder.encodeFrame(frame);
        } finally {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    private void feedAudioFrame(Frame frame) {
        try {
            audioEncoder.encodeFrame(frame);
        } finally {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    // AAC AudioSpecificConfig：
    // 5位: Profile
    // 4位: 采样率下标
    // 4位: 通道数
    private MediaFormat createAacFormat(int sampleRate, int channel, int profile) {
        // For AAC LC (2), 48000 Hz (index 3) and one channel, byte 0 is (2 << 3) | (3 >> 1) = 0x11
        // and byte 1 is (1 << 7) | (1 << 3) = 0x88.
        int sampleRateIndex = getSampleRateIndex(sampleRate);
        ByteBuffer configBuffer = ByteBuffer.allocate(2);
        configBuffer.put(0, (byte) ((profile << 3) | sampleRateIndex >> 1));
        configBuffer.put(1, (byte) (((sampleRateIndex & 1) << 7) | channel << 3));

        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channel);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channel);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setByteBuffer("csd-0", configBuffer);

        return format;
    }

    /**
     * Rounds each side up to a multiple of 16, e.g. (540 + 15) / 16 * 16 = 544, while 960 stays
     * 960. If either side is not positive, nothing changes and a warning is logged.
     */
    private void adjustVideoSize(int videoCompressed) {
        if (videoWidth > 0 && videoHeight > 0) {
            videoWidth = (videoWidth + 15) / 16 * 16;   // 让画质必须是16的倍数
            videoHeight = (videoHeight + 15) / 16 * 16; // 让画质必须是16的倍数

            TXCLog.d(logTag, "addjustVideoSize size: " + videoWidth + "*" + videoHeight + ", bitrate:" + videoBitrate);
            return;
        }

        TXCLog.w(logTag, "no input size. " + videoWidth + "*" + videoHeight);
    }

    /**
     * Message 1 carries a video frame and message 2 an audio frame; other codes are ignored.
     */
    class WriterHandler extends Handler {

        public WriterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                feedVideoFrame((Frame) msg.obj);
                break;
            case 2:
                feedAudioFrame((Frame) msg.obj);
                break;
            default:
                break;
            }
        }
    }

}
