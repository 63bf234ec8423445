/*
 * Drives casting to a TV through the multiscreen library from one shared instance. castInit and
 * startDiscovering run a device search whose found and lost events go to the registered ICallBack.
 * connect creates and connects an Application on the chosen Service, and the playback methods
 * publish events over it. Incoming "status" messages are parsed with Gson into
 * currentStatusOfRemoteCast, which seekTo reads, and each recognised state becomes string tags for
 * the callback. mService, mApplication and modelCast are shared state that errors, disconnects and
 * stopDiscovering clear, and the chained setters, above all setActivity, must run before castInit
 * because it passes mActivity to Service.search.
 */
package com.zalveza.android.controllers.chromecast;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.samsung.multiscreen.Application;
import com.samsung.multiscreen.Channel;
import com.samsung.multiscreen.Client;
import com.samsung.multiscreen.Message;
import com.samsung.multiscreen.Result;
import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungCastManager {
    /**
     * Created on the first getInstance call; the check and the assignment there use no locking.
     */
    private static SamsungCastManager INSTANCE;
    private FragmentActivity mActivity;
    /**
     * Passed together with mChannelId to createApplication in connect; neither has a setter in
     * this class.
     */
    private String mApplicationId = "YOUR_SAMSUNG_TV_APP_ID";
    private String mChannelId = "abcd123";
    /**
     * Set by connect and cleared by a connect error, a successful disconnectTV or an onDisconnect
     * event; while it is null every control method returns without sending, and connect only
     * builds a new one when it is null.
     */
    private Application mApplication;
    private Search mSearch = null;
    private ICallBack iCallBack;
    private Service mService;
    /**
     * Last status parsed from a "status" message; it stays null until the first one arrives, and
     * disconnects do not clear it.
     */
    private RemoteSamsungCastCallBack currentStatusOfRemoteCast = null;
    /**
     * launchVideo sets this to true on every video it sends; only the public setter sets it to
     * false.
     */
    private boolean isStartFirstTimeOnSamsungTV = true;

    private MyServiceFoundCallback myServiceFoundCallback;
    private MyServiceLostCallback myServiceLostCallback;

    private ModelCast modelCast;

    public static SamsungCastManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new SamsungCastManager();
        }
        return INSTANCE;
    }

    private SamsungCastManager(){
    }

    public SamsungCastManager setActivity(Activity activity){
        // The cast throws ClassCastException if the given activity is not a FragmentActivity.
        this.mActivity = (FragmentActivity)activity;
        return this;
    }

    public SamsungCastManager setCallback(ICallBack iCallBack){
        this.iCallBack = iCallBack;
        return this;
    }

    public SamsungCastManager setModelCast(ModelCast modelCast){
        this.modelCast = modelCast;
        return this;
    }

    /**
     * Returns "" when no device is selected, so callbacks fired just after mService is cleared, as
     * in the connect error path, receive "" rather than null.
     */
    public String getDeviceName(){
        if(mService != null){
            return mService.getName();
        }
        return "";
    }

    public void setSelectedDevice(Service selectedDevice){
        // Only records the device; no connection is made until connect is called.
        this.mService = selectedDevice;
    }

    public RemoteSamsungCastCallBack getCurrentStatusOfRemoteCast() {
        return currentStatusOfRemoteCast;
    }

    public boolean isStartFirstTimeOnSamsungTV() {
        return isStartFirstTimeOnSamsungTV;
    }

    public void setStartFirstTimeOnSamsungTV(boolean startFirstTimeOnSamsungTV) {
        isStartFirstTimeOnSamsungTV = startFirstTimeOnSamsungTV;
    }

    /**
     * Creates the listener objects that startDiscovering attaches; the Search built here gets no
     * listeners and is not started, and startDiscovering stops and replaces it.
     */
    public void castInit(){
        mSearch = Service.search(mActivity);
        myServiceFoundCallback = new MyServiceFoundCallback();
        myServiceLostCallback  = new MyServiceLostCallback();
    }

    /**
     * Each call builds a new Search and stops the one before. castInit must run first so the
     * listener objects are not null.
     */
    public void startDiscovering(){
        // Stopping the previous search first leaves a single search reporting found and lost
        // devices to the callback.
        if(mSearch != null) mSearch.stop();
        mSearch = Service.search(mActivity);
        mSearch.setOnServiceFoundListener(myServiceFoundCallback);
        mSearch.setOnServiceLostListener(myServiceLostCallback);
        mSearch.start();
    }

    /**
     * Passes each discovered Service to the callback with the tag "DeviceFounded"; anything the
     * callback throws is printed and swallowed so it does not propagate into the search library.
     */
    private class MyServiceFoundCallback implements Search.OnServiceFoundListener {
        @Override
        public void onFound(Service service) {
            try{
                if(iCallBack != null){
                    iCallBack.onCallBack(SamsungCastManager.this, service, "DeviceFounded");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the found callback but with the tag "DeviceLost"; callback exceptions are printed
     * and swallowed.
     */
    private class MyServiceLostCallback implements Search.OnServiceLostListener {
        @Override
        public void onLost(Service service) {
            try{
                if(iCallBack != null){
                    iCallBack.onCallBack(SamsungCastManager.this,service,"DeviceLost");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Besides ending the search, forgets the selected device and the pending ModelCast, but leaves
     * mApplication and its connection in place.
     */
    public void stopDiscovering(){
        if(mSearch != null){
            mSearch.stop();
            mSearch = null;
        }
        modelCast = null;
        mService = null;
    }

    /**
     * Records the device first so getDeviceName works inside the callbacks. While mApplication is
     * non-null a repeat call only replaces mService and does not reconnect. Listeners are attached
     * before Application.connect so the new channel's events are handled.
     */
    public void connect(Service device){
        this.mService = device;
        try {
            if (mApplication == null) {
                ZalvezaUtils.showLogs("createApplications mApplicationId : " + mApplicationId + "mChannelId : " + mChannelId);
                mApplication = mService.createApplication(mApplicationId, mChannelId);
                addAllListener(mApplication);
                mApplication.connect(new Result<Client>() {
                    @Override
                    public void onSuccess(final Client client) {
                        // Debug mode is switched on only after a successful connection.
                        mApplication.setDebug(true);
                        ZalvezaUtils.showLogs("application.connect onSuccess " + client.toString());

                        try {
                            if(iCallBack != null){
                                // The onConnect listener from addAllListener posts the same
                                // "DeviceConnected" tag ten seconds later, so the callback can
                                // receive it twice for one connection.
                                iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "DeviceConnected");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final com.samsung.multiscreen.Error error) {
                        ZalvezaUtils.showLogs("application.connect onError " + error.toString());
                        ZalvezaUtils.showLogs("Launch TV app error occurs : " + error.toString());
                        // Clearing both lets the next connect call create a fresh Application.
                        mApplication = null;
                        mService = null;
                        // Only an error whose code is 404 is reported, as "DeviceDisconnected";
                        // getDeviceName returns "" here because mService was just cleared.
                        if(error.getCode() == 404L){
                            try {
                                if(iCallBack != null){
                                    iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "DeviceDisconnected");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            // Exceptions from createApplication or the connect call are only logged; mApplication
            // may already have been assigned at that point.
            ZalvezaUtils.showLogs("Failed launchGoogleReceiver" + e);
        }
    }

    /**
     * Ends discovery, then calls disconnectTV with stop false and destroy true, so no toast
     * appears when nothing is connected.
     */
    public void disconnect(){
        ZalvezaUtils.showLogs("disconnect");
        if(mSearch != null){
            mSearch.stop();
            mSearch = null;
        }
        disconnectTV(false,true);
    }

    /**
     * Acts only when ChromeCastFactory reports CONNECT_DEVICE; stop is passed on to
     * Application.disconnect, while destroy only suppresses the toast shown otherwise. mService
     * and mApplication are cleared later in onSuccess, but modelCast is cleared at once on every
     * path.
     */
    public void disconnectTV(boolean stop, final boolean destroy){
        String state = ChromeCastFactory.getInstance().getConnectionStatus();

        if (state.equals(ChromeCastFactory.CONNECT_DEVICE)) {
            if (mApplication != null) {
                mApplication.disconnect(stop, new Result<Client>() {
                    @Override
                    public void onSuccess(final Client client) {
                        ZalvezaUtils.showLogs("disconnect - onSuccess : " + client.toString());
                        // The null check skips the reset if another path, such as onDisconnect,
                        // has already cleared the application.
                        if (mApplication != null) {
                            mService = null;
                            mApplication = null;
                        }
                    }

                    @Override
                    public void onError(final com.samsung.multiscreen.Error error) {
                        ZalvezaUtils.showLogs("disconnect - onError : " + error.toString());
                    }
                });
            }
        }else{
            if (!destroy) {
                ZalvezaUtils.showToast("Make connection first");
            }
        }
        modelCast = null;
    }

    /**
     * Sends nothing unless both a ModelCast and a connected application exist; otherwise publishes
     * a "play" event whose data is a JSON object holding videoId and position.
     */
    public void launchVideo(){
        if(modelCast != null) {
            if(mApplication != null) {
                isStartFirstTimeOnSamsungTV = true;

                String videoId = modelCast.getVideoId();
                if(modelCast.getVideoType() == VideoCategory.MOVIE){
                    // For a MOVIE with id "m1", audio "en" and subtitle "fr" the sent id becomes
                    // "m1//en/fr"; every other category sends the bare id.
                    videoId = modelCast.getVideoId() + "//" + modelCast.getSelectedAudio() + "/" + modelCast.getSelectedSubtitle();
                }else if(modelCast.getVideoType() == VideoCategory.SEASON){

                }

                String event = "play";
                JSONObject messageData = new JSONObject();
                try {
                    messageData.put("videoId", videoId);
                    // The start position is sent as is, so a resume point from the model is passed
                    // straight to the receiver.
                    messageData.put("position", modelCast.getStartPosition());
                    Log.v("videocast","continuewatching "+ modelCast.getStartPosition());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ZalvezaUtils.showLogs("application.publish: messageData" + messageData.toString());
                mApplication.publish(event, messageData.toString());
                ZalvezaUtils.showLogs("application.publish: videoUrl" + videoId);
            }
        }
    }

    /**
     * Sends a "keydown" event whose JSON data carries one keycode; pauseVideo, playVideo,
     * fastForwardVideo and rewindBackwardVideo are built the same way and differ only in the
     * keycode value.
     */
    public void playPauseVideo(){
        if(mApplication != null) {
            String event = "keydown";
            JSONObject messageData = new JSONObject();
            try {
                messageData.put("keycode", 10252);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mApplication.publish(event, messageData.toString());
        }
    }

    /**
     * Same "keydown" pattern as playPauseVideo with its own keycode; nothing is sent while
     * mApplication is null.
     */
    public void pauseVideo(){
        if(mApplication != null) {
            String event = "keydown";
            JSONObject messageData = new JSONObject();
            try {
                messageData.put("keycode", 19);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mApplication.publish(event, messageData.toString());
        }
    }

    /**
     * Same "keydown" pattern with its own keycode; nothing is sent while mApplication is null.
     */
    public void playVideo(){
        if(mApplication != null) {
            String event = "keydown";
            JSONObject messageData = new JSONObject();
            try {
                messageData.put("keycode", 415);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mApplication.publish(event, messageData.toString());
        }
    }

    /**
     * Unlike the keydown methods, this publishes the plain string "stop" as the data of a
     * "control" event instead of a JSON object.
     */
    public void stopVideo(){
        if(mApplication != null) {
            String event = "control";
            mApplication.publish(event, "stop");
        }
    }

    /**
     * Same "keydown" pattern with its own keycode; nothing is sent while mApplication is null.
     */
    public void fastForwardVideo(){
        if(mApplication != null) {
            String event = "keydown";
            JSONObject messageData = new JSONObject();
            try {
                messageData.put("keycode", 417);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mApplication.publish(event, messageData.toString());
        }
    }

    /**
     * Same "keydown" pattern with its own keycode; nothing is sent while mApplication is null.
     */
    public void rewindBackwardVideo(){
        if(mApplication != null) {
            String event = "keydown";
            JSONObject messageData = new JSONObject();
            try {
                messageData.put("keycode", 412);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mApplication.publish(event, messageData.toString());
        }
    }

    public void changeSamsungChromeSubtitle(String lang){

    }

    // currentPos is a percentage of the total play time
    public void seekTo(int currentPos){
        Log.v("videocast",""+currentPos);
        // A status message must have arrived, since the total time comes from it. Example: a total
        // of 3600 and currentPos 25 give a factor of 36.0 and a position of 900.0, sent as a float
        // in a "seek" event.
        if(mApplication != null && currentStatusOfRemoteCast != null) {
            int timeTotal = Integer.valueOf(currentStatusOfRemoteCast.getTotalTime());
            // Dividing by 100f keeps the fraction: a total of 250 gives 2.5, where integer
            // division would give 2.
            float factor = timeTotal/100f;

            String event = "seek";
            JSONObject messageData = new JSONObject();
            try {
                messageData.put("position", factor * currentPos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("videocast","Samsung seek to: "+ (factor * currentPos));
            mApplication.publish(event, messageData.toString());
        }
    }

    /**
     * Called by connect on the new application before it connects. Only onConnect, onDisconnect
     * and "status" messages reach the callback; the other listeners only log.
     */
    public void addAllListener(Application application){
        application.setOnConnectListener(new Channel.OnConnectListener() {
            @Override
            public void onConnect(final Client client) {
                // new Handler() binds to the looper of the thread running onConnect, and the
                // runnable reports "DeviceConnected" after 10000 ms.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        ZalvezaUtils.showLogs("onConnect - client : " + client.toString());
                        try {
                            if(iCallBack != null){
                                iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "DeviceConnected");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };

                handler.postDelayed(runnable,10000);
            }
        });

        application.setOnDisconnectListener(new Channel.OnDisconnectListener() {
            @Override
            public void onDisconnect(final Client client) {
                ZalvezaUtils.showLogs("onDisconnect - client : " + client.toString());
                try {
                    if(iCallBack != null){
                        iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "DeviceDisconnected");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The fields are cleared after the callback, so the callback still receives the
                // device name.
                mService = null;
                mApplication = null;
            }
        });

        application.setOnClientConnectListener(new Channel.OnClientConnectListener() {
            @Override
            public void onClientConnect(final Client client) {
                ZalvezaUtils.showLogs("onClientConnect - client : " + client.toString());
            }
        });

        application.setOnClientDisconnectListener(new Channel.OnClientDisconnectListener() {
            @Override
            public void onClientDisconnect(final Client client) {
                ZalvezaUtils.showLogs("onClientDisconnect - client : " + client.toString());
            }
        });

        application.setOnErrorListener(new Channel.OnErrorListener() {
            @Override
            public void onError(final com.samsung.multiscreen.Error error) {
                ZalvezaUtils.showLogs("onError - error : " + error.toString());
                ZalvezaUtils.showLogs("connection error occurs : " + error.toString());
            }
        });

        application.setOnReadyListener(new Channel.OnReadyListener() {
            @Override
            public void onReady() {
                ZalvezaUtils.showLogs("onReady -  : ");
            }
        });

        // Keeps currentStatusOfRemoteCast current and maps the receiver's state onto callback
        // tags.
        application.addOnMessageListener("status", new Channel.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                try{
                    final Gson objGson = new Gson();
                    // The message data is converted back to a JSON string for Gson; a malformed
                    // payload throws JsonSyntaxException before the assignment, so the previous
                    // status stays in place.
                    currentStatusOfRemoteCast = objGson.fromJson(message.getData().toString(), new TypeToken<RemoteSamsungCastCallBack>() {}.getType());
                    ZalvezaUtils.showLogs("Parsed Message: " + currentStatusOfRemoteCast.toString());
                    // State matching ignores case. PLAYING sends "Playing", "EventVideoPlay" and
                    // "VideoLaunchOnDevice" in that order, PAUSED sends two tags, loading one, and
                    // both ended and stopped map to "Ended"; any other state sends nothing.
                    if(currentStatusOfRemoteCast.getState().equalsIgnoreCase("PLAYING")){
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "Playing");
                        }
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "EventVideoPlay");
                        }
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "VideoLaunchOnDevice");
                        }
                    }else if(currentStatusOfRemoteCast.getState().equalsIgnoreCase("PAUSED")){
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "Pause");
                        }
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "EventVideoPaused");
                        }
                    }else if(currentStatusOfRemoteCast.getState().equalsIgnoreCase("loading")){
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "Loading");
                        }
                    } else if (currentStatusOfRemoteCast.getState().equalsIgnoreCase("ended") || currentStatusOfRemoteCast.getState().equalsIgnoreCase("stopped")){
                        if(iCallBack != null){
                            iCallBack.onCallBack(SamsungCastManager.this,getDeviceName(), "Ended");
                        }
                    }
                    ZalvezaUtils.showLogs("Message: " + message.toString());
                }catch (JsonSyntaxException ex){
                    ex.printStackTrace();
                }
            }
        });
    }
}
