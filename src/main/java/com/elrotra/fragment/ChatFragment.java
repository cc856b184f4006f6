/*
 * Runs the chat screen: it shows a scrolling list of chat messages, sends typed text and sends
 * picked or captured images and recorded media. Outgoing text becomes a hand-built JSON command
 * that goes out inside a broadcast intent. An outgoing image or media item is shown at once and
 * appended to pendingQueue. sendNextPending then starts at most one upload, on a worker thread.
 * uploadHandler receives the result on the main thread, broadcasts a text marker that references
 * the uploaded path, and calls removeFirstPending to start the next item. Incoming messages reach
 * ChatReceiveBroadcast, which is registered in onResume and unregistered in onPause, and
 * parseMessage turns them into list items through addMessage.
 */
package com.elrotra.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotra.AppSettingsKeys;
import com.elrotra.activity.MainScene;
import com.elrotra.chat.MessageAdapter;
import com.elrotra.config.ApiUrls;
import com.elrotra.config.AppConstants;
import com.elrotra.config.SocketEvents;
import com.elrotra.net.HttpUploader;
import com.elrotra.services.SocketService;
import com.elrotra.util.HashUtil;
import com.elrotra.websocket.SocketIntents;
import com.elrotra.vo.BaseData;
import com.elrotra.vo.GaugeData;
import com.elrotra.vo.Measurement;
import com.elrotra.vo.TextData;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment {

    /**
     * Log tag passed to Logger by uploadFile.
     */
    private String tag = "";

    /**
     * Guards pendingQueue and currentMessage in sendNextPending and removeFirstPending; Java
     * monitors are reentrant, so removeFirstPending can call sendNextPending while holding it.
     */
    private Object lock = new Object();
    /** 上传逐个进行；不用 lock，免得界面线程在排队时等网络 */
    private final Object uploadLock = new Object();

    /**
     * Created in onCreateView, so addPending can only be used after the view exists. While
     * currentMessage is set, the head of this list is the item being uploaded; items leave only
     * through removeFirstPending.
     */
    private List<BaseData> pendingQueue;

    /**
     * Read only by updateSendButton: the image button comes back on empty input only while this is
     * 0.
     */
    private int inputState = 0;

    /**
     * The queued item whose upload is in flight; null means idle, which is the condition
     * sendNextPending checks before starting the next one.
     */
    private BaseData currentMessage;

    private LinearLayout recordPanel;

    private EditText inputEdit;
    private Button sendButton;
    private Button selectImageButton;

    private Button recordVoiceButton;
    private Button recordVideoButton;

    private Button showNetLineButton;

    private Button commonDocButton;
    private Button teacherVideoButton;
    private Button wordInputButton;

    private Button shutUpButton;

    /**
     * Surface for video playback, kept above other media surfaces and at a fixed 320x240 buffer by
     * onCreateView.
     */
    private SurfaceView videoView;
    private SurfaceHolder videoHolder;

    /**
     * Synchronized list that backs the adapter, so it is what the screen shows; addMessage trims
     * its oldest entries once it reaches 200.
     */
    private List<BaseData> messages;
    /**
     * Plain list holding every message ever added; addMessage locks it explicitly and never trims
     * it.
     */
    private List<BaseData> allMessages;

    private ListView messageList;

    private MessageAdapter adapter;

    /**
     * Built in the constructor, so it runs on the constructing thread's looper. uploadFile posts
     * what=1 with a "result" string on success and what=0 on an empty result.
     */
    private Handler uploadHandler;

    /**
     * Per-app folder on external storage, created on demand in onCreateView.
     */
    private File cacheDir;

    private View rootView;

    private LayoutInflater inflater;
    /**
     * Only read by getAmplitude; while it is null the amplitude reads as 0.
     */
    private MediaRecorder recorder;

    private View popupView;
    private TextView tipText;

    private TextView videoCountdownText;
    private TextView audioCountdownText;
    private TextView audioPromptText;
    private TextView videoPromptText;

    private Handler amplitudeHandler;
    private Runnable amplitudeRunnable;

    private Handler countdownHandler;
    private Runnable countdownRunnable;

    private View.OnTouchListener videoPanelTouchListener;
    private View.OnTouchListener recordVideoTouchListener;

    /**
     * Bitmap from the latest camera or gallery result; onActivityResult recycles the previous one
     * before decoding a new one.
     */
    private Bitmap pickedBitmap;

    /**
     * Left compound drawable of the button passed to audioClick; stopAudioAnimation rewinds it to
     * its first frame.
     */
    private AnimationDrawable audioAnimation;

    /**
     * In showCountdown a value of 1 picks the audio countdown text and any other value picks the
     * video one.
     */
    private int recordMode;
    /**
     * -1 means idle; both touch listeners start a recording on ACTION_DOWN only in that state.
     */
    private int recordState = -1;
    /**
     * Seconds elapsed, advanced by countdownRunnable, which stops the recording at 20.
     */
    private int recordSeconds = 0;

    /**
     * Bounds that sendImage uses to derive the display size of an outgoing image.
     */
    private float maxImageWidth = 100.0F;
    private float maxImageHeight = 80.0F;

    /**
     * Type codes used as the first comma field of media markers. Images use textType "0", both in
     * the marker that uploadHandler builds and in parseMessage's image branch.
     */
    private String textType = "0";
    private String videoType = "1";
    private String audioType = "2";
    private String docType = "1";
    private String shareType = "2";

    /**
     * Y position at ACTION_DOWN. Moving more than 50 px above it cancels the recording, and coming
     * back within 20 px restores it.
     */
    private float touchStartY;
    private boolean cancelRecord = false;

    /**
     * Checked in onCreateView: if either flag is false the record controls are hidden once the
     * views exist.
     */
    private boolean teacherAvailable;
    private boolean videoEnabled;
    private boolean videoVisible;
    private boolean autoScroll = true;
    /**
     * Remembered so that showRecordControls can put the tip back in its last state.
     */
    private boolean tipVisible;

    /**
     * Receiver and filter are created once and reused on every onResume registration.
     */
    private ChatReceiveBroadcast receiver;
    private IntentFilter receiverFilter;

    /**
     * Last image marker text built by uploadHandler.
     */
    private String pendingContent;

    private int unreadCount;

    private final int maxListSize;
    /**
     * Number of oldest displayed messages that addMessage moves out of the list per trim.
     */
    private final int trimCount;

    /**
     * Collects every message trimmed from the display; it only grows, and addMessage removes all
     * of its entries from messages on each trim.
     */
    private List<BaseData> trimmedMessages;

    private ImageView volumeImage;

    /**
     * The no-argument Handler constructor binds each handler to the looper of the calling thread,
     * so the fragment has to be built on a looper thread such as the main thread. Handlers,
     * listeners and runnables are all made here so they exist before onCreateView runs.
     */
    public ChatFragment() {
        amplitudeHandler = new Handler();

        videoVisible = false;

        countdownHandler = new Handler();

        currentMessage = null;

        maxListSize = 200;

        trimCount = 50;

        trimmedMessages = Collections.synchronizedList(new ArrayList<BaseData>());

        messages = Collections.synchronizedList(new ArrayList<BaseData>());

        allMessages = new ArrayList<BaseData>();

        unreadCount = 0;

        // Finishes the in-flight upload on the main thread. In both branches the state is reset
        // and removeFirstPending advances the queue, so only one upload runs at a time.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Upload failed or returned nothing: the item is marked -1, the queue head is
                    // dropped and the next item starts.
                    case 0: {
                        // With no current item the result is dropped and the queue is not
                        // advanced.
                        if (currentMessage == null) {
                            return;
                        }

                        currentMessage.setSendState(-1);
                        updateMessageState(0);
                        removeFirstPending();

                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: {
                        // uploadFile sends what=1 only with a non-empty result, so data is
                        // non-null here.
                        String data = msg.getData().getString("result");

                        if (currentMessage == null) {
                            return;
                        }

                        // State 2 marks the file as uploaded; the chat marker is broadcast next.
                        currentMessage.setSendState(2);

                        adapter.notifyDataSetChanged();

                        // Video: the JSON reply's "path" is wrapped into a comma marker. For
                        // example videoType "1", path "v/a.mp4" and 7 seconds give
                        // "1,v/a.mp4,7,horizontal@]".
                        if (currentMessage.getMessageType() == 2) {
                            JSONObject jsonObj;
                            try {
                                jsonObj = new JSONObject(data);

                                if (jsonObj == null) {
                                    return;
                                }

                                String url = jsonObj.getString("path");

                                String content = "" + videoType + "," + url + "," + ((GaugeData) currentMessage).getSeconds() + ",horizontal@]";

                                sendChatText(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (currentMessage.getMessageType() == 1) {
                            JSONObject jsonObj;
                            try {
                                jsonObj = new JSONObject(data);

                                if (jsonObj == null) {
                                    return;
                                }

                                String url = jsonObj.getString("path");

                                String content = "" + audioType + "," + url + "," + ((GaugeData) currentMessage).getSeconds() + ",horizontal@]";

                                sendChatText(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (currentMessage.getMessageType() == 3) {
                            if (data.equals("null")) {
                                currentMessage.setSendState(-1);
                                updateMessageState(0);

                                showToast("图片上传失败(可能您的图片过大)！！！");

                                // The queue is advanced here and the method returns, so the shared
                                // advance below does not run a second time.
                                removeFirstPending();

                                return;
                            }

                            // For example a reply "x.jpg" with a 100.0 by 75.0 display size gives
                            // "[@0,x.jpg,100.0,75.0@]", because float concatenation keeps the
                            // ".0".
                            pendingContent = "[@" + textType + "," + data + "," + ((Measurement) currentMessage).getWidth()
                                    + "," + ((Measurement) currentMessage).getHeight() + "@]";

                            sendChatText(pendingContent);
                        }

                        // Runs after every success branch, including one whose JSON failed to
                        // parse, so the queue never waits on a bad reply.
                        updateMessageState(0);
                        removeFirstPending();

                        System.out.println("" + data);
                        break;
                    }
                }

                super.handleMessage(msg);
            }
        };

        // 视频录制按钮的触摸处理：上滑取消，松开结束
        videoPanelTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes ACTION_DOWN, which is what keeps MOVE and UP events
                // coming to this listener for the rest of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts video recording (mode 2) only when idle, so a second DOWN does
                        // not restart one in progress.
                        if (ChatFragment.this.recordState == -1) {
                            ChatFragment.this.touchStartY = event.getY();
                            ChatFragment.this.startRecording(2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A recording that counted 1 second or less is flagged as cancelled.
                        // stopRecording is called on every release here, even when nothing is
                        // recording.
                        if (ChatFragment.this.recordState != -1 && ChatFragment.this.recordSeconds <= 1) {
                            ChatFragment.this.cancelRecord = true;
                            ChatFragment.this.showToast("时间太短录制失败");
                        }
                        ChatFragment.this.stopRecording();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float y = event.getY();
                        // Example: starting at y=400, y=340 (60 up) cancels and y=390 (10 up)
                        // resumes. y=370 (30 up) falls between the thresholds and keeps whichever
                        // state was last set.
                        if (ChatFragment.this.touchStartY - y > 50.0F) {
                            ChatFragment.this.cancelRecord = true;
                            ChatFragment.this.videoPromptText.setText(AppSettingsKeys.PreferenceKeyNames.recorde_stopP);
                        }
                        if (ChatFragment.this.touchStartY - y < 20.0F) {
                            ChatFragment.this.cancelRecord = false;
                            ChatFragment.this.videoPromptText.setText(AppSettingsKeys.PreferenceKeyNames.recorde_cancelP);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        };

        // 语音录制按钮的触摸处理：上滑取消，松开结束
        recordVideoTouchListener = new View.OnTouchListener() {
            // Same gesture rules as the video listener but in mode 1 (audio). Here stopRecording
            // runs on release only when a recording is active.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (ChatFragment.this.recordState == -1) {
                            ChatFragment.this.touchStartY = event.getY();
                            ChatFragment.this.startRecording(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (ChatFragment.this.recordState != -1) {
                            if (ChatFragment.this.recordSeconds <= 1) {
                                ChatFragment.this.cancelRecord = true;
                                ChatFragment.this.showToast("时间太短录制失败");
                            }
                            ChatFragment.this.stopRecording();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float y = event.getY();
                        // Uses the same 50 px and 20 px thresholds, with the gap between them
                        // keeping the last state.
                        if (ChatFragment.this.touchStartY - y > 50.0F) {
                            ChatFragment.this.cancelRecord = true;
                            ChatFragment.this.audioPromptText.setText(AppSettingsKeys.PreferenceKeyNames.recorde_stopP);
                        }
                        if (ChatFragment.this.touchStartY - y < 20.0F) {
                            ChatFragment.this.cancelRecord = false;
                            ChatFragment.this.audioPromptText.setText(AppSettingsKeys.PreferenceKeyNames.recorde_cancelP);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        };

        // 每300毫秒刷新一次音量图
        amplitudeRunnable = new Runnable() {
            // Each run reposts itself, so once posted it keeps sampling every 300 ms until its
            // callbacks are removed from amplitudeHandler.
            @Override
            public void run() {
                // Example: a peak of 13500 gives 13500 / 2700 = 5.0, and updateVolume shows the
                // amp3 image.
                double amplitude = ChatFragment.this.getAmplitude();
                ChatFragment.this.updateVolume(amplitude);
                ChatFragment.this.amplitudeHandler.postDelayed(ChatFragment.this.amplitudeRunnable, 300L);
            }
        };

        teacherAvailable = true;
        videoEnabled = false;

        // 录制倒计时，最长20秒
        countdownRunnable = new Runnable() {
            // Ticks once a second. It shows the remaining time, reposts itself below 20 seconds
            // and stops the recording at 20.
            @Override
            public void run() {
                ChatFragment.this.recordSeconds++;
                // Example: on the 12th tick remaining is 8, which showCountdown displays because
                // it is 10 or less; on the 20th tick remaining is 0 and recording stops.
                int remaining = 20 - ChatFragment.this.recordSeconds;
                ChatFragment.this.showCountdown(remaining);
                if (ChatFragment.this.recordSeconds < 20) {
                    ChatFragment.this.countdownHandler.postDelayed(ChatFragment.this.countdownRunnable, 1000L);
                } else {
                    ChatFragment.this.countdownHandler.removeCallbacks(ChatFragment.this.countdownRunnable);
                    ChatFragment.this.stopRecording();
                }
            }
        };
    }

    /**
     * 注册公共点击事件
     */
    private void initListeners() {


        // recordVoiceButton gets the listener that records in mode 1, the audio mode that selects
        // the audio prompt and countdown texts.
        this.recordVoiceButton.setOnTouchListener(this.recordVideoTouchListener);

        // Only non-empty text is sent. The input box is cleared later, when this user's own
        // message comes back through the receiver and parseMessage handles it.
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = ChatFragment.this.inputEdit.getText().toString();

                if (content.length() > 0) {
                    ChatFragment.this.sendChatText(content);
                }
            }
        });

        // Tapping the surface hides it and stops playback only while videoVisible is set.
        this.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatFragment.this.videoVisible) {
                    ChatFragment.this.videoView.setVisibility(SurfaceView.GONE);
                    ChatFragment.this.stopVideo();
                }
            }
        });

        this.selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatFragment.this.showEvaluateDialog();
            }
        });
    }

    private void showEvaluateDialog() {
        // Uses this fragment as the dialog's target with request code 272 and shows it under the
        // tag "evaluate_dialog".
        PicSelectDialogFragment f = new PicSelectDialogFragment();
        f.setTargetFragment(this, 272);
        f.show(getFragmentManager(), "evaluate_dialog");
    }

    /**
     * Called from every onResume and paired with the unregister in onPause, so the receiver is
     * registered only while the fragment is resumed.
     */
    private void registerChatReceiver() {
        if (this.receiver == null) {
            this.receiver = new ChatFragment.ChatReceiveBroadcast();
        }

        if (this.receiverFilter == null) {
            this.receiverFilter = new IntentFilter("com.app.websocketBroadcast");
        }

        // From API 33 the flag overload is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            this.getActivity().registerReceiver(this.receiver, this.receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.getActivity().registerReceiver(this.receiver, this.receiverFilter);
        }
    }

    /**
     * 释放调整过又没用的bitmap
     */
    private void recycleBitmap() {
        //释放调整过又没用的bitmap
        if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
            // Nulling the field after recycle stops a second recycle and stops later code from
            // drawing a recycled bitmap.
            pickedBitmap.recycle();
            pickedBitmap = null;
        }
    }

    /**
     * Called by both touch listeners on release and by countdownRunnable when the 20-second limit
     * is reached.
     */
    private void stopRecording() {
    }

    /**
     * Starts the head of the queue only when no upload is in flight. sendCurrentMessage just
     * starts a thread, so the lock is not held during network work.
     */
    private void sendNextPending() {
        synchronized (this.lock) {
            if (currentMessage == null && pendingQueue.size() > 0) {
                currentMessage = pendingQueue.get(0);
                currentMessage.setSendState(1);

                sendCurrentMessage();
            }
        }
    }

    /**
     * Drops the finished head and clears currentMessage, but only when the queue is not empty. It
     * then tries to start the next item while still holding the lock.
     */
    private void removeFirstPending() {
        synchronized (this.lock) {
            if (pendingQueue.size() > 0) {
                pendingQueue.remove(0);
                currentMessage = null;
            }

            sendNextPending();
        }
    }

    /**
     * Tag 0 shows the button and any other value hides it; this runs at view creation and whenever
     * a shut-up broadcast arrives.
     */
    private void updateShutUpButton() {
        if (AppConstants.shutUpTag == 0) {
            shutUpButton.setVisibility(Button.VISIBLE);
        } else {
            shutUpButton.setVisibility(Button.GONE);
        }
    }

    /**
     * Builds the upload URL for the current item and starts the upload. Image items (type 3) go to
     * the image endpoint, and audio or video items (types 1 and 2) go to the template URL with a
     * hashed key.
     */
    private void sendCurrentMessage() {
        if ((AppConstants.roomId != "") && (AppConstants.userName != "")) {
            // typeOf maps type 1 to audioType "2" and type 2 to videoType "1"; this code goes into
            // the key hash and the URL.
            String codeEx = typeOf(currentMessage.getMessageType()) + "";

            // The key is a 16-length hash of room id, user name and type code concatenated.
            String key = HashUtil.hash(AppConstants.roomId
                    + AppConstants.userName + codeEx + "", 16);
            try {
                if (currentMessage.getMessageType() != 0) {
                    if (currentMessage.getMessageType() != 1
                            && currentMessage.getMessageType() != 2) {
                        if (currentMessage.getMessageType() == 3) {
                            File imageFile = new File(
                                    ((Measurement) currentMessage).getLocalPath());

                            if (imageFile != null) {
                                Measurement info = (Measurement) currentMessage;

                                // The input box is cleared as soon as an image upload starts.
                                inputEdit.setText("");

                                String fileName = imageFile.getName();

                                // Each listed sequence is removed from the file name, e.g.
                                // "a&b=c.jpg" becomes "abc.jpg".
                                String[] excludeMeta = {"&", "/*", ":", "="};

                                for (int i = 0; i < excludeMeta.length; i++) {
                                    fileName = fileName
                                            .replace(excludeMeta[i], "");
                                }

                                String url;

                                // Produces a query such as
                                // "?imagename=abc.jpg&imageWidth=100.0&imageHeight=75.0" from the
                                // display size that sendImage derived.
                                url = ApiUrls.uploadImageUrl
                                        + "?imagename="
                                        + fileName
                                        + "&imageWidth="
                                        + ((Measurement) currentMessage)
                                        .getWidth()
                                        + "&imageHeight="
                                        + ((Measurement) currentMessage)
                                        .getHeight();

                                uploadAsync(url, imageFile, "img");
                            }
                        }
                    } else {
                        // Fills the room, user, nickname and key placeholders of the media
                        // template.
                        String url = ApiUrls.uploadMediaUrlTemplate;

                        url = url.replace("#CSID#", AppConstants.roomId);
                        url = url.replace("#USERNAME#",
                                AppConstants.userName);
                        url = url.replace("#NICKNAME#",
                                AppConstants.displayName);
                        url = url.replace("", codeEx);
                        url = url.replace("#KEY#", key);

                        // For outgoing media, getMediaUrl holds the local file path that is
                        // uploaded.
                        File mediaFile = new File(
                                ((GaugeData) currentMessage).getMediaUrl());

                        if (mediaFile != null) {
                            uploadAsync(url, mediaFile, "");
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure while building the request, such as a cast to the wrong item type,
                // ends in a toast; no upload starts.
                showToast("");
            }
        }
    }
    /**
     * Swaps the buttons on each keystroke. Empty input hides send and shows the image button when
     * inputState is 0, and any text shows send and hides the image button.
     */
    private void updateSendButton() {
        if (this.inputEdit.getText().toString().length() == 0) {
            if (this.inputState == 0) {
                this.selectImageButton.setVisibility(Button.VISIBLE);
            }

            this.sendButton.setVisibility(Button.GONE);

        } else {
            this.selectImageButton.setVisibility(Button.GONE);

            sendButton.setVisibility(Button.VISIBLE);
        }
    }

    private void stopAudioAnimation() {
        if (this.audioAnimation != null) {
            this.audioAnimation.stop();
            // Selecting frame 0 rewinds the animation, so the next start begins from the first
            // image.
            this.audioAnimation.selectDrawable(0);
        }
    }

    /**
     * 保存bitmap到本地
     */
    private Boolean saveBitmap(Bitmap bitmap, String folder, String filename) {
        // Deletes any file with the same name, then writes the bitmap as JPEG at quality 80. It
        // returns true only when the write and close both finish; IO errors are printed and give
        // false.
        Boolean result = false;
        File file = new File(folder, filename);
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 根据录制音量大小，切换录制大图状态
     *
     * @param amplitude
     */
    private void updateVolume(double amplitude) {

        // The cast truncates, so each pair of levels shares an image. For example 5.9 becomes 5
        // and shows amp3, and anything 12 or above shows amp7.
        switch ((int) amplitude) {
            case 0:
            case 1:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp1);
                break;
            case 2:
            case 3:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp2);
                break;
            case 4:
            case 5:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp3);
                break;
            case 6:
            case 7:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp4);
                break;
            case 8:
            case 9:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp5);
                break;
            case 10:
            case 11:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp6);
                break;
            default:
                volumeImage.setImageResource(AppSettingsKeys.Drawable2.amp7);
                break;
        }

    }

    /**
     * Receives 1 from the audio listener and 2 from the video listener.
     */
    private void startRecording(int data) {
    }

    /**
     * Builds a local image item, shows it at once and queues it for upload. The display size is
     * derived from the bitmap so the list can lay the item out before the upload finishes.
     */
    private void sendImage(Bitmap bitmap, String filePath) {
        System.out.println("bitmap.getWidth():" + bitmap.getWidth()
                + " bitmap.getHeight()" + bitmap.getHeight());

        String pathContent = "[@" + filePath + "@]";

        Measurement imageMessage = new Measurement();
        // A narrow but tall image is scaled to height 80. For example 60x120 gives height 80 and
        // width 80*60/120 = 40.
        if (bitmap.getWidth() <= this.maxImageWidth
                && bitmap.getHeight() > this.maxImageHeight) {
            imageMessage.setHeight(this.maxImageHeight);
            imageMessage.setWidth(imageMessage.getHeight() * bitmap.getWidth()
                    / bitmap.getHeight());

        } else if ((bitmap.getWidth() <= this.maxImageWidth)
                && (bitmap.getHeight() <= this.maxImageHeight)) {
            imageMessage.setWidth(bitmap.getWidth());
            imageMessage.setHeight(bitmap.getHeight());
        } else {
            imageMessage.setHeight(this.maxImageHeight);
            imageMessage.setWidth(imageMessage.getHeight() * bitmap.getWidth()
                    / bitmap.getHeight());
        }

        imageMessage.setLocalPath(filePath);
        imageMessage.setThumbnailUrl("file://" + filePath);
        imageMessage.setImageUrl("file://" + filePath);
        imageMessage.setNickname(AppConstants.displayName);
        imageMessage.setUserType("1");

        // The item is added to the list before it is queued, so the adapter already shows it when
        // uploadHandler later updates its send state.
        this.addMessage(imageMessage, SocketService.currentTime() + "");

        this.addPending(imageMessage);
    }

    private void addPending(BaseData data) {
        this.pendingQueue.add(data);

        this.sendNextPending();
    }

    /**
     * Stamps the item, adds it to both lists, forwards it to the activity and scrolls to the end.
     * time must hold decimal epoch milliseconds and is formatted in the device zone as yyyy-MM-dd
     * HH:mm:ss.
     */
    private void addMessage(BaseData addSendElement, String time) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String dStr = formatter.format(new Date(Long.parseLong(time)));
        addSendElement.setSendTime(dStr);

        try {
            // messages backs the adapter and allMessages keeps the full history; each list is
            // locked while it is written.
            synchronized (this.messages) {
                this.messages.add(addSendElement);
            }
            synchronized (this.allMessages) {
                this.allMessages.add(addSendElement);
            }

            ((MainScene) this.getActivity()).setBarrageData(addSendElement);

            this.adapter.notifyDataSetChanged();

            this.messageList.smoothScrollToPosition(this.messageList
                    .getCount() - 1);

            // Example: the 200th message triggers a trim that copies the first 50 into
            // trimmedMessages and removes them, leaving 150 on screen.
            if (this.messages.size() >= 200) {
                for (int i = 0; i < this.trimCount; i++) {
                    this.trimmedMessages.add(this.messages.get(i));
                }

                synchronized (this.messages) {
                    this.messages.removeAll(this.trimmedMessages);
                }

                this.adapter.notifyDataSetChanged();

                this.messageList.smoothScrollToPosition(this.messageList
                        .getCount() - 1);
            }

            System.out.println("****************************************");
            System.out.println("mListView集合中总长度：" + this.messageList.getCount());
            System.out.println("mListView集合中已显示总长度："
                    + this.messageList.getChildCount());
            System.out.println("****************************************");

        } catch (Exception e) {
            System.out.println("" + e.getMessage());
        }
    }

    /**
     * 异步上传文件
     */
    private void uploadAsync(final String urlstr, final File file, final String type) {
        // Each upload gets its own thread, and uploadFile serializes them on uploadLock.
        // Exceptions that escape are printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    uploadFile(urlstr, file, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 处理聊天消息
     *
     * @param msg
     * @param nickname
     * @param sendTime
     * @param username
     * @param userType
     */
    private void parseMessage(String msg, String nickname, String sendTime, String username, String userType) {
        // When the marker pattern matches, the text inside it (dropping two characters at each
        // end) is split on commas. The first field picks image, video or audio, and the text
        // around the marker becomes the prefix and suffix.
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(msg.trim());

        msg = msg.replaceAll("", "\n");

        boolean isLocal = false;

        // Messages from this user are recognised by user name; their media were already added
        // locally by the send path, so only their text is displayed from the echo.
        if (username.equals(AppConstants.userName)) {
            isLocal = true;
        }

        if (m.find()) {
            int start = m.start();
            int end = m.end();

            String[] info = {""};

            // Bounds guards for the substring; if they fail, info keeps its single placeholder
            // entry.
            if (((start + 2) <= msg.length()) && (end - 2 <= msg.length())) {
                info = msg.substring(start + 2, end - 2).split(",");
            }

            String prefix = "";
            String suffix = "";

            if (start <= msg.length()) {
                prefix = msg.substring(0, start);
            }

            // The suffix starts one character past the match end.
            if (msg.length() >= (end + 1)) {
                suffix = msg.substring(end + 1);
            }

            String type = info[0];

            if (type.equals(this.textType)) {
                if (!isLocal) {
                    // An image needs five fields: type, thumbnail name, full image name, width and
                    // height, e.g. "0,t.jpg,f.jpg,100.0,75.0".
                    if (info.length >= 5) {
                        Measurement image = new Measurement();
                        image.setNickname(nickname);
                        image.setImageUrl(ApiUrls.picBaseUrl + info[2]);
                        image.setThumbnailUrl(ApiUrls.picBaseUrl + info[1]);
                        image.setWidth(Float.parseFloat(info[3]));
                        image.setHeight(Float.parseFloat(info[4]));
                        image.setMessageType(3);
                        image.setPrefixText(prefix);
                        image.setSuffixText(suffix);
                        image.setUserType(userType);

                        addMessage(image, sendTime);
                    }
                }
            } else if (type.equals(this.videoType)) {
                // Video needs type, path and whole seconds; Integer.parseInt rejects a value such
                // as "7.5", and that exception leaves this method.
                if (info.length >= 3) {
                    if (!isLocal) {
                        GaugeData data = new GaugeData();
                        data.setNickname(nickname);
                        data.setMessageType(2);
                        data.setMediaUrl(ApiUrls.chatBaseUrl + info[1]);
                        data.setSeconds(Integer.parseInt(info[2]));
                        data.setUserType(userType);

                        addMessage(data, sendTime);
                    } else {
                        System.out.println("自己发的视频消息不显示");
                    }
                }
            } else if (type.equals(this.audioType)) {
                if (info.length >= 3) {
                    if (!isLocal) {
                        GaugeData data = new GaugeData();
                        data.setNickname(nickname);
                        data.setMessageType(1);
                        data.setMediaUrl(ApiUrls.chatBaseUrl + info[1]);
                        // Audio seconds are parsed as a float and truncated, so "7.5" becomes 7.
                        data.setSeconds((int) Float.parseFloat(info[2]));
                        data.setUserType(userType);

                        addMessage(data, sendTime);
                    } else {
                        System.out.println("自己发的音频消息不显示");
                    }
                }
            }
        } else {
            // Without a marker the whole message becomes a plain text item.
            TextData data = new TextData();
            data.setMessageType(0);
            data.setText(msg);
            data.setNickname(nickname);
            data.setUserType(userType);

            addMessage(data, sendTime);

            // Clears the input box when this user's own text comes back from the server.
            if (isLocal) {
                this.inputEdit.setText("");
            }
        }

    }

    private void stopVideo() {
        // Rewinds the audio animation, hides the surface and clears videoVisible.
        stopAudioAnimation();

        this.videoView.setVisibility(SurfaceView.INVISIBLE);

        videoVisible = false;
    }

    /**
     * Returns the media type code for a record mode. 1 gives audioType and 2 gives videoType;
     * other modes fall through the switch without a match.
     */
    private String typeOf(int mode) {
        String type = "";

        switch (mode) {
            case 1: {
                type = this.audioType;
                break;
            }
            case 2: {
                type = this.videoType;
                break;
            }
        }

        return type;
    }

    /**
     * 通过websocket广播发送聊天消息
     */
    private void sendChatText(String content) {
        // Builds the sendmsg JSON by string concatenation and broadcasts it for the socket layer
        // to send. Only msg is escaped with JSONObject.quote; the other values go in as they are,
        // and usertype goes in unquoted.
        long sendTime = SocketService.currentTime();

        // The "1_" prefix is what ChatReceiveBroadcast splits off as the user type, e.g. "hi" goes
        // out as "1_hi".
        String message = "1" + "_"
                + content;

        // sendtime carries the millisecond time followed directly by the user name, e.g.
        // "12345alice".
        String json = "{\"cmd\":\"sendmsg\"," + "\"csid\":\""
                + AppConstants.roomId + "\"," + "\"msg\":"
                + JSONObject.quote(message) + ","
                + "\"username\":\"" + AppConstants.userName
                + "\"," + "\"nickname\":\"" + AppConstants.displayName
                + "\"," + "\"usertype\":"
                + AppConstants.userType + "," + "\"sendtime\":\""
                + sendTime + ""
                + AppConstants.userName
                + "\","
                + "\"event\":\"chatroomnotification_"
                + AppConstants.roomId + "\"}";

        // The payload joins action, user name, JSON and room id with the "|:|" separator.
        Intent sendIntent = SocketIntents.createSendMessageIntent("group_act|:|"
                + AppConstants.userName + "|:|" + json + "|:|"
                + AppConstants.roomId);

        this.getActivity().sendBroadcast(sendIntent);
    }

    /**
     * 提交文件到指定的URL
     */
    private void uploadFile(String urlstr, File file, String type) {
        // Holding uploadLock keeps uploads one at a time. The form carries a formatted time and a
        // 16-length securecode derived from it; the origin field tells images and media apart.
        try {
            synchronized (this.uploadLock) {
                Map<String, String> data = new HashMap<String, String>();

                Date now = new Date();

                String timecode = DateUtil.format(now);

                data.put("time", timecode);
                data.put("securecode", EncryptUtil.encryptWithLength("" + timecode, 16));

                String resultContent = "";

                if ("img".equals(type)) {
                    Logger.log(tag, "开始提交图片");

                    data.put("origin", "");
                    data.put("securecode", EncryptUtil.encryptWithLength("" + timecode, 16));

                    resultContent = HttpUploader.uploadImage(urlstr, data,
                            file.getAbsolutePath());

                    Logger.log(tag, "img=" + resultContent);
                } else {
                    Logger.log(tag, "开始提交语音");

                    data.put("origin", "MEDIA");
                    resultContent = HttpUploader.uploadMedia(urlstr, data, file);

                    Logger.log(tag, "voiceUrl=" + resultContent);
                }

                // An empty reply counts as failure (what=0); anything else goes to the handler as
                // what=1 with the body under "result".
                if (!StringUtil.isEmpty(resultContent)) {
                    Message msg = new Message();

                    Bundle bundle = new Bundle();
                    bundle.putString("result", resultContent);

                    msg.what = 1;
                    msg.setData(bundle);

                    this.uploadHandler.sendMessage(msg);
                } else {
                    this.uploadHandler.sendEmptyMessage(0);
                }
            }

        } catch (Exception e) {
            System.out.println("" + e.getMessage());
        }
    }

    private void updateMessageState(int type) {
        // Dereferences currentMessage, so callers must make sure it is set; uploadHandler checks
        // it first.
        this.currentMessage.setMessageState(type);

        this.adapter.notifyDataSetChanged();
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showCountdown(int countDown) {
        // Only the last 10 seconds are shown, in the audio text for mode 1 and in the video text
        // otherwise.
        if (countDown <= 10) {
            if (recordMode == 1) {
                this.audioCountdownText.setText("" + countDown);
                this.audioCountdownText.setVisibility(TextView.VISIBLE);
            } else {
                this.videoCountdownText.setText("" + countDown);
                System.out.println("txt_video_countdown.getVisibility():" + this.videoCountdownText.getVisibility());
                this.videoCountdownText.setVisibility(TextView.VISIBLE);
            }
        }
    }

    /**
     * Inflates the layout, finds the views, prepares the video surface and cache folder, attaches
     * the adapter and creates pendingQueue. initListeners runs last because it needs every button
     * to be found first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.rootView = inflater.inflate(AppSettingsKeys.LayoutResIds.chat_layout, container, false);

        // Disk and network access on this thread is only logged; penaltyLog does not stop the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        recordMode = -1;
        recordState = -1;

        recordPanel = (LinearLayout) this.rootView.findViewById(AppSettingsKeys.ViewResIds.recorde_panel);

        inputEdit = (EditText) this.rootView.findViewById(AppSettingsKeys.ViewResIds.et_sendmessage);

        sendButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_send);
        selectImageButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_selectImg);

        recordVideoButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_recorde_av);

        commonDocButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_commonDoc);
        teacherVideoButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_showTeacherVideo);
        teacherVideoButton.setVisibility(LinearLayout.GONE);

        wordInputButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_wordInput);

        recordVoiceButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_recorde_a);

        showNetLineButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.btn_showNetLine);

        videoView = (SurfaceView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.videoView);

        // Overlay ordering and transparent format are set on the surface before its holder is
        // configured.
        videoView.setZOrderMediaOverlay(true);

        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        videoHolder = videoView.getHolder();

        videoHolder.setFixedSize(320, 240);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        videoHolder.setKeepScreenOn(true);

        String cacheDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "chatappV";

        // Only the last folder level is created by mkdir.
        cacheDirPath = cacheDirPath + File.separator;

        cacheDir = new File(cacheDirPath);

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        messageList = (ListView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.listview);
        // The adapter wraps messages, the trimmed list, not allMessages.
        adapter = new MessageAdapter(messages, inflater);

        messageList.setAdapter(adapter);

        this.popupView = this.rootView.findViewById(AppSettingsKeys.ViewResIds.rcChat_popup);
        this.volumeImage = (ImageView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.volume);
        this.videoCountdownText = (TextView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.txt_video_countdown);

        this.audioCountdownText = (TextView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.txt_audio_countdown);
        this.tipText = (TextView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.tip_txt);
        this.audioPromptText = (TextView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.txt_aRecPrompt);
        this.videoPromptText = (TextView) this.rootView.findViewById(AppSettingsKeys.ViewResIds.txt_vRecPrompt);

        this.inputEdit.addTextChangedListener(new ChatInputWatcher());

        this.pendingQueue = new ArrayList<BaseData>();
        this.shutUpButton = (Button) this.rootView.findViewById(AppSettingsKeys.ViewResIds.id_shutUpBtn);

        // Applies a hideRecordControls call that arrived before the views existed, since that call
        // only records the flag when commonDocButton is null.
        if (!teacherAvailable || !videoEnabled) {
            hideRecordControls();
        }

        updateShutUpButton();
        initListeners();

        return this.rootView;
    }

    public void hideMessageList() {
        // 8 is the value of View.GONE.
        this.messageList.setVisibility(8);
    }

    /* 处理Camera拍照返回的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recycles the previous bitmap first. Request 1 decodes the camera file at full size, and
        // request 2 resolves a gallery path by up to three lookups. A result with no URI uses the
        // "data" bitmap from the extras, saves it as JPEG and sends it.
        String filePath = null;
        //释放调整过又没用的bitmap
        recycleBitmap();

        System.out.println("拍摄的数据：" + data);
        if (data != null) {
            Uri uri = data.getData();
            Boolean isOk = false;// 标示是否有效

            System.out.println("data.getData()：" + data.getData());
            if (uri != null) {
                switch (requestCode) {
                    case 1: {// 使用摄相机拍照
                        String path = uri.getPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 1 decodes at full resolution.
                        options.inSampleSize = 1;
                        pickedBitmap = BitmapFactory.decodeFile(path, options);
                        if (pickedBitmap != null && path != null) {
                            sendImage(pickedBitmap, path);
                        }
                        break;
                    }
                    case 2: {// 直接从相册获取
                        try {
                            pickedBitmap = MediaStore.Images.Media.getBitmap(
                                    this.getActivity().getContentResolver(), uri);
                            String docId = DocumentsContract.getDocumentId(uri);
                            String[] array = docId.split(":");
                            // The document id is split at ":" and its second part is used as the
                            // query argument; an id without ":" throws here, and the catch below
                            // lets the next try block attempt the lookup.
                            docId = array[1];
                            String[] projection = {MediaStore.Images.Media.DATA};

                            Cursor cursor = getActivity()
                                    .getContentResolver()
                                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            projection,
                                            "",
                                            new String[]{docId},
                                            null
                            );

                            int column_index = cursor
                                    .getColumnIndex(projection[0]);
                            // The cursor is moved to its first row before reading the path column.
                            cursor.moveToFirst();

                            // 最后根据索引值获取图片路径
                            String path2 = cursor.getString(column_index);

                            System.out.println("图片的地址为：" + path2);
                            if (path2 != null) {
                                isOk = true;
                                filePath = path2;
                            }
                            // Second attempt: query the content URI itself for its DATA column.
                            if (!isOk) {
                                pickedBitmap = MediaStore.Images.Media.getBitmap(
                                        this.getActivity().getContentResolver(), uri);
                                if (pickedBitmap != null) {
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    Cursor actualimagecursor = this.getActivity()
                                            .managedQuery(uri, proj, null,
                                                    null, null);
                                    int actual_image_column_index = actualimagecursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    actualimagecursor.moveToFirst();
                                    path2 = actualimagecursor
                                            .getString(actual_image_column_index);
                                    System.out.println("图片的地址为：" + path2);
                                    if (path2 != null) {
                                        isOk = true;
                                        filePath = path2;
                                    }
                                }
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } catch (Error e1) {
                            e1.printStackTrace();
                        }

                        // Repeats the URI query when the first block threw before any path was
                        // found.
                        try {
                            if (!isOk) {
                                pickedBitmap = MediaStore.Images.Media.getBitmap(
                                        this.getActivity().getContentResolver(), uri);
                                if (pickedBitmap != null) {
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    Cursor actualimagecursor = this.getActivity()
                                            .managedQuery(uri, proj, null,
                                                    null, null);
                                    int actual_image_column_index = actualimagecursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    actualimagecursor.moveToFirst();
                                    String path2 = actualimagecursor
                                            .getString(actual_image_column_index);
                                    System.out.println("图片的地址为：" + path2);
                                    if (path2 != null) {
                                        isOk = true;
                                        filePath = path2;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }

                        if (isOk) {
                            // Only .png, .PNG, .jpg, .JPG and .jpeg paths go further.
                            if (!filePath.endsWith(".png")
                                    && !filePath.endsWith(".PNG")
                                    && !filePath.endsWith(".jpg")
                                    && !filePath.endsWith(".JPG")
                                    && !filePath.endsWith(".jpeg")) {
                                Toast.makeText(getActivity(), "", 0).show();

                            } else {
                                File file = new File(filePath);
                                // 3145728 bytes is 3 x 1024 x 1024, so a 3.5 MB file is refused
                                // with a toast.
                                if (file.length() > 3145728L) {

                                    this.showToast(
                                            "图片超出(3MB)允许大小！！！");

                                } else {
                                    // Sends the last bitmap decoded above with the resolved file
                                    // path.
                                    sendImage(pickedBitmap, filePath);
                                }

                            }
                        } else {
                            Toast.makeText(getActivity(), "你的手机不支持该操作!!!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            } else {// 本地拍照保存图片
                System.out.println("data.getExtras():" + data.getExtras());
                Bundle extras = data.getExtras();
                if (extras != null) {
                    pickedBitmap = extras.getParcelable("data");
                    if (pickedBitmap != null) {
                        // This folder is separate from cacheDir and is created here if missing.
                        String basePath = Environment
                                .getExternalStorageDirectory() + "/chatapp";

                        File file = new File(basePath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // Millisecond time makes the file name, e.g. "12345.jpeg".
                        String filename = String.valueOf(new Date().getTime())
                                + ".jpeg";

                        if (saveBitmap(pickedBitmap, basePath, filename)) {
                            sendImage(pickedBitmap, basePath + "/" + filename);
                        }
                    }
                }
            }
        }
    }

    public void setTipVisible(boolean visible) {
        // The flag is kept so that showRecordControls can restore the tip later.
        if (visible) {
            this.tipVisible = true;
            this.tipText.setVisibility(TextView.VISIBLE);
        } else {
            this.tipVisible = false;
            this.tipText.setVisibility(TextView.GONE);
        }
    }

    public void audioClick(View view) {
        this.videoView.setVisibility(SurfaceView.GONE);

        // The view must be a Button whose left compound drawable is an AnimationDrawable;
        // otherwise the cast throws.
        this.audioAnimation = (AnimationDrawable) ((Button) view)
                .getCompoundDrawables()[0];
    }

    public double getAmplitude() {
        // MediaRecorder.getMaxAmplitude gives the peak since the previous call, 0 to 32767, so
        // dividing by 2700 yields about 0 to 12.1 for updateVolume's levels.
        double db = 0;

        if (this.recorder != null) {
            db = this.recorder.getMaxAmplitude() / 2700.0;
        }

        return db;
    }

    /**
     * 隐藏文档、提示和老师视频控件
     */
    public void hideRecordControls() {
        // The flag is always recorded. The views are changed only once they exist, which the check
        // on commonDocButton detects.
        teacherAvailable = false;

        if (commonDocButton != null) {

            commonDocButton.setVisibility(Button.GONE);

            tipText.setVisibility(TextView.GONE);
            teacherVideoButton.setVisibility(Button.GONE);
        }
    }

    /**
     * 显示文档和提示控件
     */
    public void showRecordControls(boolean enabled) {
        // Stores both flags. Once the views exist the document button is shown and the tip follows
        // tipVisible, while the teacher video button stays hidden.
        teacherAvailable = true;
        videoEnabled = enabled;

        if (this.commonDocButton != null) {
            commonDocButton.setVisibility(Button.VISIBLE);

            if (tipVisible) {
                tipText.setVisibility(TextView.VISIBLE);
            } else {
                tipText.setVisibility(TextView.GONE);
            }

            teacherVideoButton.setVisibility(Button.GONE);
        }

    }

    /**
     * Registers the receiver and redraws the list, scrolling to the last row.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerChatReceiver();

        if (this.messageList != null && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            this.messageList.smoothScrollToPosition(this.messageList.getCount() - 1);
        }

    }

    /**
     * Unregisters the receiver that onResume registered; the two calls must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();

        this.getActivity().unregisterReceiver(this.receiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
    *	视频控制
     */
    public void videoClick(View view) {
        // Hides the surface and sets videoVisible, which the surface click listener checks before
        // calling stopVideo.
        System.out.println("里边的点击事件");
        this.videoView.setVisibility(SurfaceView.GONE);

        videoVisible = true;
    }

    /**
     * Only onTextChanged is used: on every edit it recomputes which of the send and image buttons
     * shows.
     */
    class ChatInputWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateSendButton();
        }

    }



    /**
     * 接收聊天消息
     */
    public class ChatReceiveBroadcast extends BroadcastReceiver {
        /**
         * Handles websocket broadcasts. A sendmsg command has its user-type prefix split off and
         * goes to parseMessage, and a shut-up command stores the new tag and refreshes the button.
         * Missing JSON fields throw JSONException, which is printed.
         */
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent.getAction().equals("com.app.websocketBroadcast")) {
                Bundle b = paramIntent.getBundleExtra("websocketBroadcast");

                if (b != null) {
                    String msgs = b.getString("messageContent");

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msgs);

                        if (jsonObject != null) {
                            String cmd = jsonObject.getString("cmd");

                            if (cmd != null) {
                                if (cmd.equals(SocketEvents.sendMsg)) {
                                    msgs = jsonObject.getString("msg");

                                    if (msgs != null) {
                                        String userType = "";

                                        // Example: "1_hello" gives user type "1" and text "hello".
                                        // "x_y" keeps the whole text with no type, and text
                                        // without "_" leaves the type unset.
                                        int underLineIdx = msgs.indexOf("_");

                                        if (underLineIdx > -1) {
                                            userType = msgs.substring(0, underLineIdx);

                                            if (!userType.equals("1") && !userType.equals("0")) {
                                                userType = "";
                                            } else {
                                                msgs = msgs.substring(underLineIdx + 1, msgs.length());
                                            }
                                        }

                                        String nickname = jsonObject.getString("nickname");

                                        // sendtime is passed through parseMessage to addMessage,
                                        // which reads it as epoch milliseconds.
                                        String sendTime = jsonObject.getString("sendtime");

                                        String username = jsonObject.getString("username");

                                        parseMessage(msgs, nickname, sendTime, username,
                                                userType);
                                    }
                                } else if (cmd.equals(SocketEvents.shutUp)) {
                                    // The shared tag is updated before the button is refreshed,
                                    // because updateShutUpButton reads it.
                                    AppConstants.shutUpTag = jsonObject.getInt("shutuptag");
                                    updateShutUpButton();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
