/*
 * Manages one Cast session. It finds devices through MediaRouter, connects a GoogleApiClient to a
 * chosen CastDevice and launches the receiver app, then drives a RemoteMediaPlayer to load, play,
 * pause, stop, seek and switch subtitles. Every outcome goes out as a string event name through
 * the single ICallBack, with the manager as the first argument. The router, client, player and
 * modelCast fields are shared by all methods, and disconnects clear them. Callers need to call
 * setActivity and castInit before startDiscovering, then connect, and only call launchVideo after
 * DeviceConnected arrives.
 */
package com.zalveza.android.controllers.chromecast;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;

import java.io.IOException;

/**
 * A single shared instance holds all session state, so values given to the chained setters stay in
 * place between calls until they are replaced.
 */
public class GoogleCastManager {
	/**
	 * A new player is created in connect, and it is nulled when the receiver app disconnects; the
	 * play, pause, stop and seek methods check it for null before use.
	 */
	private RemoteMediaPlayer mRemoteMediaPlayer = null;
	private ICallBack iCallBack;
	private static GoogleCastManager INSTANCE = null;
	private MediaRouteSelector mMediaRouteSelector;
	private MediaRouter mMediaRouter;
	private MediaRouter.Callback mMediaRouterCallback;
	/**
	 * The same value is used as the cast control category in startDiscovering and as the app id
	 * launched in onConnected, so changing it affects both discovery and launch.
	 */
	private String APPLICATION_ID = "CAST_APPLICATION_ID";
	/**
	 * Set by connect or setSelectedDevice; onRouteChanged compares its device id with route ids to
	 * decide which event to send.
	 */
	private CastDevice mCastSelectedDevice;
	/**
	 * Supplies launchVideo's media and the subtitle track list; teardown and
	 * onApplicationDisconnected clear it, after which launchVideo does nothing until setModelCast
	 * is called again.
	 */
	private ModelCast modelCast;
	private FragmentActivity mActivity;
	private GoogleApiClient mApiClient;
	private Cast.Listener mCastListener;
	private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks;
	private ConnectionFailedListener mConnectionFailedListener;
	/**
	 * True from the start of launchVideo's load until its result arrives; while it is true,
	 * onApplicationStatusChanged does not send Ended.
	 */
	public boolean isVideoLaunch = false;

	/**
	 * Private constructor for singleton
	 */
	private GoogleCastManager() {
		// empty
	}

	/**
	 * Singleton instance
	 */
	public static GoogleCastManager getInstance() {
		// The instance is created lazily on the first request and reused afterwards.
		if (INSTANCE == null) {
			INSTANCE = new GoogleCastManager();
		}
		return INSTANCE;
	}

	public GoogleCastManager setActivity(Activity activity) {
		// The cast requires a FragmentActivity; passing any other Activity throws
		// ClassCastException here.
		this.mActivity = (FragmentActivity) activity;
		return this;
	}
	public GoogleCastManager setCallback(ICallBack iCallBack) {
		this.iCallBack = iCallBack;
		return this;
	}
	public GoogleCastManager setModelCast(ModelCast modelCast) {
		this.modelCast = modelCast;
		return this;
	}

	public String getDeviceName(){
		// Returns an empty string when no device has been chosen, so status callbacks receive ""
		// and never null.
		return mCastSelectedDevice!=null?mCastSelectedDevice.getFriendlyName():"";
	}
	public void setSelectedDevice(CastDevice selectedDevice) {
		this.mCastSelectedDevice = selectedDevice;
	}
	public RemoteMediaPlayer getRemoteMediaPlayer(){
		return this.mRemoteMediaPlayer;
	}

	/**
	 * Must run after setActivity and before startDiscovering; otherwise mMediaRouter stays null,
	 * discovery adds no callback and disconnect skips the router steps.
	 */
	public void castInit() {
		mMediaRouter = MediaRouter.getInstance(mActivity);
	}
	
	public void startDiscovering(){
		// Each call replaces the stored callback, so stopDiscovering and disconnect can only
		// remove the one from the latest call.
		mMediaRouterCallback = new MyMediaRouterCallback();
		mMediaRouteSelector = new MediaRouteSelector.Builder()
				.addControlCategory(
						CastMediaControlIntent
								.categoryForCast(APPLICATION_ID))
								.build();
	
		if (mMediaRouter != null && mMediaRouteSelector != null
				&& mMediaRouterCallback != null) {
			// CALLBACK_FLAG_REQUEST_DISCOVERY makes the router actively scan for matching devices,
			// and the route events go to MyMediaRouterCallback.
			mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
					MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
		}
	}
	public void stopDiscovering(){
		// Only stops route events; an open Cast session and player are left untouched.
		if (mMediaRouter != null && mMediaRouterCallback != null) {
			mMediaRouter.removeCallback(mMediaRouterCallback);
		}
	}

	/**
	 * Builds a fresh listener, client and player on every call. The receiver app is launched later
	 * and asynchronously, in onConnected and then ApplicationConnectionResultCallback. Setup
	 * exceptions are only logged, and no event is sent for them.
	 */
	public void connect(CastDevice selectedDevice) {
		this.mCastSelectedDevice = selectedDevice;
		try {
			mCastListener = new Cast.Listener() {
				@Override
				public void onApplicationDisconnected(int errorCode) {
					ZalvezaUtils.showLogs("Casting -> application has stopped");
					// Drops the session objects so later playback commands fail their null checks
					// and do nothing, then reports DeviceDisconnected.
					mRemoteMediaPlayer = null;
					mApiClient = null;
					modelCast = null;
					if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, "", "DeviceDisconnected");
				}
				@Override
				public void onApplicationStatusChanged() {
					// Only acts when the client is connected and the receiver's status text equals
					// "ready to cast", ignoring case.
					if (mApiClient != null && mApiClient.isConnected()
							&& Cast.CastApi.getApplicationStatus(mApiClient) != null &&  Cast.CastApi.getApplicationStatus(mApiClient).equalsIgnoreCase("ready to cast")) {
						ZalvezaUtils.showLogs("Casting -> onApplicationStatusChanged: " + Cast.CastApi.getApplicationStatus(mApiClient));
						// Sends Ended when no launch is pending and the player is idle because the
						// media finished; the flag is then reset whether or not Ended was sent.
						if (!isVideoLaunch && mRemoteMediaPlayer!=null && mRemoteMediaPlayer.getMediaStatus()!=null && mRemoteMediaPlayer.getMediaStatus().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
							if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, "", "Ended");
						}
						isVideoLaunch = false;
					}
					super.onApplicationStatusChanged();
				}

				@Override
				public void onApplicationMetadataChanged(
						ApplicationMetadata applicationMetadata) {
					if (applicationMetadata != null)
						ZalvezaUtils.showLogs("Casting -> onApplicationMetadataChanged: "
								+ applicationMetadata.toString());
					super.onApplicationMetadataChanged(applicationMetadata);
				}
			};
			// Connect and launch the application
			// on the selected casting device.
			mConnectionCallbacks  =  new ConnectionCallbacks();
			mConnectionFailedListener = new ConnectionFailedListener();
			// The options tie this device and this listener to the client built below.
			Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(mCastSelectedDevice,  mCastListener);

			mApiClient = new GoogleApiClient.Builder(mActivity)
						.addApi(Cast.API, apiOptionsBuilder.build())
						.addConnectionCallbacks(mConnectionCallbacks)
						.addOnConnectionFailedListener(
								mConnectionFailedListener).build();

			// The player is created before connecting so it already exists when the launch result
			// arrives and its namespace can be registered.
			mRemoteMediaPlayer = new RemoteMediaPlayer();
			mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
				@Override
				public void onStatusUpdated() {
					if (mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus()!=null) {
						ZalvezaUtils.showLogs("Casting -> "+mRemoteMediaPlayer.getMediaStatus().getPlayerState());
						// Each status update sends the device name and the event name from
						// playerStateEvent.
						iCallBack.onCallBack(GoogleCastManager.this, getDeviceName(), playerStateEvent(mRemoteMediaPlayer.getMediaStatus()));
					}
				}
			});

			// Asynchronous; the result arrives in ConnectionCallbacks or ConnectionFailedListener.
			mApiClient.connect();
		}catch(Exception e){
			ZalvezaUtils.showLogs("Casting -> Failed launchGoogleReceiver" + e);
		}
	}
	
	/**
	 * The player state under the event names ChromeCastFactory reacts to; other states keep their number.
	 */
	private static String playerStateEvent(MediaStatus status) {
		switch (status.getPlayerState()) {
			case MediaStatus.PLAYER_STATE_PLAYING: return "Playing";
			case MediaStatus.PLAYER_STATE_PAUSED: return "Pause";
			case MediaStatus.PLAYER_STATE_BUFFERING: return "Loading";
			// For example, idle with IDLE_REASON_FINISHED gives "Ended", while idle for any other
			// reason gives the state constant turned into a string.
			default: return status.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE && status.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED ? "Ended" : status.getPlayerState() + "";
		}
	}

	/**
	 * Removes the router callback, which stops discovery, then tears down the session and returns
	 * routing to the default route.
	 */
	public void disconnect(){
		ZalvezaUtils.showLogs("Casting -> disconnect");
		if (mMediaRouter != null && mMediaRouterCallback != null) {
			mMediaRouter.removeCallback(mMediaRouterCallback);
		}
		teardown(true);
	}

	private void teardown(boolean selectDefaultRoute) {
		ZalvezaUtils.showLogs("Casting -> teardown");
		// DeviceDisconnected is sent first and unconditionally, so listeners receive it even when
		// no client exists.
		if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, "", "DeviceDisconnected");
		if (mApiClient != null) {
			try {
				// The receiver app is stopped only when the client is connected or connecting; the
				// finally block disconnects the client even when stopping throws.
				if (mApiClient.isConnected() || mApiClient.isConnecting()) {
					Cast.CastApi.stopApplication(mApiClient, null);
					mApiClient.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				mApiClient.disconnect();
			}
			// The client and the model are cleared, but mRemoteMediaPlayer is kept; playback
			// commands still do nothing because they check mApiClient.
			mApiClient = null;
			modelCast = null;
		}
		if (selectDefaultRoute && mMediaRouter!=null) {
			// Selecting the default route hands routing back to the local device.
			mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
		}
	}

	private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			ZalvezaUtils.showLogs("Casting -> onConnectionFailed");
			// Sends ConnectionFailed without looking at the ConnectionResult.
			if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, "", "ConnectionFailed");
		}
	}

	private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks{
		@Override
		public void onConnected(Bundle connectionHint) {
			ZalvezaUtils.showLogs("Casting -> onConnected");
			if (mApiClient != null) {
				// The false argument is relaunchIfRunning, so a receiver app that is already
				// running is joined and not restarted.
				Cast.CastApi.launchApplication(mApiClient, APPLICATION_ID, false).setResultCallback(new ApplicationConnectionResultCallback());
			}
		}

		@Override
		public void onConnectionSuspended(int cause) {
			ZalvezaUtils.showLogs("Casting -> onConnectionSuspended");
			// Only a lost network is reported to the callback; other causes are only logged.
			if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
				if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, "", "NetworkConnectionLost");
			}
		}

	}

	private class ApplicationConnectionResultCallback implements ResultCallback<Cast.ApplicationConnectionResult> {
		@Override
		public void onResult(Cast.ApplicationConnectionResult result) {
			Status status = result.getStatus();
			ZalvezaUtils.showLogs(
					"Casting -> ApplicationConnectionResultCallback.onResult:"
							+ status.getStatusCode());
			// Both branches pass the selected device as the payload, and both are skipped when no
			// device is set.
			if (status.isSuccess()) {
				ZalvezaUtils.showLogs("Casting -> application launch");
                if (iCallBack != null && mCastSelectedDevice!=null) {
                	iCallBack.onCallBack(GoogleCastManager.this, mCastSelectedDevice,  "DeviceConnected");
                }
			} else {
				ZalvezaUtils.showLogs("Casting -> application could not launch");
                if (iCallBack != null && mCastSelectedDevice!=null) {
                	iCallBack.onCallBack(GoogleCastManager.this, mCastSelectedDevice, "DeviceDisconnected");
                }
			}
			// Registering the player as the receiver for its namespace happens after both success
			// and failure, as long as the client is connected; the player only gets status
			// messages, and so onStatusUpdated only fires, once this is done.
			try {
				if (mApiClient != null && mApiClient.isConnected()) {
					if (mRemoteMediaPlayer != null && mRemoteMediaPlayer.getNamespace() != null) {
						Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
					}
				}
			} catch (IOException e) {
				ZalvezaUtils.showLogs("Casting -> Exception while creating media channel: " + e);
			}
			if( mRemoteMediaPlayer!=null && mApiClient!=null ) {
				if (mApiClient.isConnected()) {
					// Asks the receiver for its current media status; the reply arrives through
					// onStatusUpdated, and a failure is only logged.
					mRemoteMediaPlayer.requestStatus(mApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
						@Override
						public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
							if (!result.getStatus().isSuccess()) {
								ZalvezaUtils.showLogs("Casting -> Failed to request status.");
							}
						}
					});
					mRemoteMediaPlayer.setOnPreloadStatusUpdatedListener(new RemoteMediaPlayer.OnPreloadStatusUpdatedListener() {
						@Override
						public void onPreloadStatusUpdated() {
							ZalvezaUtils.showLogs("Casting -> onPreloadStatusUpdated");
						}
					});
				}else{
					// Reached when the client dropped between the launch and this point; the user
					// sees a toast and no event is sent.
					ZalvezaUtils.showToast("Chrome-cast is't connected yet please wait. Thanks.");
				}
			}
		}
	}

	/**
	 * Does nothing without modelCast. It builds the MediaInfo through CastProvider and loads it
	 * with autoplay on.
	 */
	public void launchVideo() {
		if (modelCast != null) {
			ZalvezaUtils.showLogs("Casting -> VideoLaunchOnDevice");
			MediaInfo mSelectedMedia = CastProvider.buildMediaInfo(modelCast.getVideoTitle(),modelCast.getVideoDescription(),modelCast.getSelectedSubtitle(),modelCast.getVideoUrl(),modelCast.getVideoImagePoster(),modelCast.getVideoImageBackground(),modelCast.getListSubtitleTracks());
			int position = modelCast.getStartPosition();
			// A negative start position is clamped, for example -5000 becomes 0, while 30000 is
			// passed unchanged as the load position.
			if (modelCast.getStartPosition() < 0) {
				position = 0;
			}
			try {
				// Set before the load so status changes during loading do not report Ended; both
				// result branches and both catch blocks clear it.
				isVideoLaunch = true;
				if (mRemoteMediaPlayer!=null && mApiClient!=null) {
					mRemoteMediaPlayer.load(mApiClient, mSelectedMedia, true, position).setResultCallback(new ResultCallbacks<RemoteMediaPlayer.MediaChannelResult>() {
						@Override
						public void onSuccess(@NonNull RemoteMediaPlayer.MediaChannelResult result) {
							ZalvezaUtils.showLogs("Casting -> Media loaded onResult " + result.getStatus());
							ZalvezaUtils.showLogs("Casting -> Media loaded successfully");
							if (iCallBack != null) {
								iCallBack.onCallBack(GoogleCastManager.this, "", "VideoLaunchOnDevice");
							}
							isVideoLaunch = false;
						}

						@Override
						public void onFailure(@NonNull Status status) {
							isVideoLaunch = false;
							ZalvezaUtils.showLogs("Casting -> Error loading Media : " + status);
							ZalvezaUtils.showToast("Something went wrong please reconnect your chrome-cast and try again. Thanks");
							// A failed load shows a toast and disconnects fully, so the caller
							// receives DeviceDisconnected from teardown and not a separate error
							// event.
							disconnect();
						}
					});
				}
			} catch (IllegalStateException e) {
				isVideoLaunch = false;
				ZalvezaUtils.showLogs("Casting -> Problem occurred with media during loading: " + e);
			}catch (Exception e) {
				isVideoLaunch = false;
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Loads from the default position. On failure it sends DeviceConnected instead of an error
	 * event, and any thrown exception is only logged.
	 */
	private void loadMedia(MediaInfo mSelectedMedia, Boolean autoPlay) {
		try {
			ZalvezaUtils.showLogs("Casting -> loading media");
			mRemoteMediaPlayer.load(mApiClient, mSelectedMedia, autoPlay).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
				@Override
				public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
					if (result.getStatus().isSuccess()) {
						ZalvezaUtils.showLogs("Casting -> Media loaded onResult " + result.getStatus());
						ZalvezaUtils.showLogs("Casting -> Media loaded successfully");
						if (iCallBack != null) {
							iCallBack.onCallBack(GoogleCastManager.this, "","VideoLaunchOnDevice");
						}
					} else {
						ZalvezaUtils.showLogs("Casting -> Error loading Media : " + result.getStatus().getStatusCode());
						if (iCallBack != null) {
							iCallBack.onCallBack(GoogleCastManager.this, "",
									"DeviceConnected");
						}
					}
				}
			});
		} catch (Exception e) {
			ZalvezaUtils.showLogs("Casting -> Problem opening media during loading: " + e.toString());
		}
	}
	
	/**
	 * Sends a text message on a fixed namespace; the result is only logged, and nothing is sent
	 * when there is no client.
	 */
	private void sendMessage(String message) {
		if (mApiClient != null) {
			try {
				ZalvezaUtils.showLogs("Casting -> Sending message: " + message);
				Cast.CastApi.sendMessage(mApiClient, "abc", message).setResultCallback(
						new ResultCallback<Status>() {
							@Override
							public void onResult(Status result) {
								if (!result.isSuccess()) {
									ZalvezaUtils.showLogs("Casting -> Sending message failed");
								}
							}
						});
			} catch (Exception e) {
				ZalvezaUtils.showLogs("Casting -> Exception while sending message: "
						+ e.toString());
			}
		}
	}
	/**
	 * Turns router events into callback events: DeviceFounded, DeviceLost, DeviceConnecting,
	 * DeviceConnected, DeviceDisconnected and RouteChanged, most of them with the route as
	 * payload.
	 */
	private class MyMediaRouterCallback extends MediaRouter.Callback {
		@Override
		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
			try {
				ZalvezaUtils.showLogs("Casting -> DeviceFounded->onRouteAdded: " + route.toString());
				if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, route, "DeviceFounded");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onRouteChanged(MediaRouter router,MediaRouter.RouteInfo route) {
			try {
				// Sends DeviceDisconnected, with the CastDevice as payload, only when the route id
				// matches the selected device id ignoring case; any other disconnected route sends
				// RouteChanged.
				if (route.getConnectionState() == MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED) {
					if(mCastSelectedDevice!=null && mCastSelectedDevice.getDeviceId().equalsIgnoreCase(route.getId()) && iCallBack!=null){
						iCallBack.onCallBack(GoogleCastManager.this, mCastSelectedDevice, "DeviceDisconnected");
						ZalvezaUtils.showLogs("Casting -> DeviceDisconnected->onRouteChanged: " + route.toString());
					}else{
						ZalvezaUtils.showLogs("Casting -> RouteChanged->onRouteChanged: " + route.toString());
						if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, route, "RouteChanged");
					}
				} else if (route.getConnectionState() == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTED) {
					// The connected event carries the route and not a CastDevice, unlike the
					// launch result's DeviceConnected.
					ZalvezaUtils.showLogs("CC Session: "+router.getMediaSessionToken().getToken().toString());
					if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, route, "DeviceConnected");
					ZalvezaUtils.showLogs("Casting -> DeviceConnected->onRouteChanged: " + route.toString());
				} else if (route.getConnectionState() == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING) {
					if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, route, "DeviceConnecting");
					ZalvezaUtils.showLogs("Casting -> DeviceConnecting->onRouteChanged: " + route.toString());
				}else{
					ZalvezaUtils.showLogs("Casting -> RouteChanged->onRouteChanged: " + route.toString());
					if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, route, "RouteChanged");
				}
			} catch (Exception e) {
				// Exceptions inside this handler are printed and swallowed, so no event is sent
				// for that route change.
				e.printStackTrace();
			}

		}
		
		@Override
		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
			try {
				ZalvezaUtils.showLogs("Casting -> DeviceLost: " + route.toString());
				if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, route, "DeviceLost");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			// Selection events are only logged; sessions begin through connect, not through route
			// selection.
			ZalvezaUtils.showLogs("Casting -> onRouteSelected -- not use");
			ZalvezaUtils.showLogs("Casting -> onRouteSelected");
		}
		
		@Override
		public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
			ZalvezaUtils.showLogs("Casting -> onRouteUnselected ---not use");
		}
	}
	 public void pauseVideo(){
		 // Acts only with a connected client; EventVideoPaused is sent only on success, and
		 // failures produce no event.
		 if(mRemoteMediaPlayer!=null && mApiClient!=null && mApiClient.isConnected()){
			 mRemoteMediaPlayer.pause(mApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
				 @Override
				 public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
					 if (result.getStatus().isSuccess()) {
						 try {
							 ZalvezaUtils.showLogs("Casting -> VideoPause");
							 if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this,"","EventVideoPaused");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }			
				 }
			 });
		 }    		
	}
	public void playVideo(){
		// Same rules as pauseVideo; sends EventVideoPlay on success.
		if(mRemoteMediaPlayer!=null && mApiClient!=null && mApiClient.isConnected()){
			mRemoteMediaPlayer.play(mApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
				@Override
				public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
					if (result.getStatus().isSuccess()) {
						try {
							ZalvezaUtils.showLogs("Casting -> VideoPlay");
							if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this,"","EventVideoPlay");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}			
				}
			});
		}
	}
	public void stopVideo(){
		 // Same rules as pauseVideo; sends EventVideoStop on success.
		 if(mRemoteMediaPlayer!=null && mApiClient!=null && mApiClient.isConnected()){
			 mRemoteMediaPlayer.stop(mApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
				 @Override
				 public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
					 if (result.getStatus().isSuccess()) {
						 try {
							 ZalvezaUtils.showLogs("Casting -> VideoStop");
							 if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this,"","EventVideoStop");
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }			
				 }
			 });
		 }
	}
	public void fastForwardVideo(){
		 if(mRemoteMediaPlayer!=null && mApiClient!=null && mApiClient.isConnected()){
		        // Jumps ten seconds ahead while keeping the play or pause state; for example, an
		        // approximate position of 65000 ms seeks to 75000.
		        mRemoteMediaPlayer.seek(mApiClient, (int) mRemoteMediaPlayer.getApproximateStreamPosition() + 10000, RemoteMediaPlayer.RESUME_STATE_UNCHANGED).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
		        	@Override
					public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
		        		if (result.getStatus().isSuccess()) {
		        			// The position sent to the callback is read again after the seek
		        			// succeeds and is still approximate.
		        			long currentPosition = mRemoteMediaPlayer.getApproximateStreamPosition(); 
		        			try {
								ZalvezaUtils.showLogs("Casting -> FastFarward");
								if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, currentPosition,"EventFastFarward");
							} catch (Exception e) {
								e.printStackTrace();
							}
		        		}
					}
		        });
			}
	}
	public void rewindBackwardVideo(){
		 if(mRemoteMediaPlayer!=null && mApiClient!=null && mApiClient.isConnected()){
		        // Jumps ten seconds back with the same rules as fastForwardVideo; for example,
		        // 65000 seeks to 55000.
		        mRemoteMediaPlayer.seek(mApiClient, (int) mRemoteMediaPlayer.getApproximateStreamPosition() - 10000, RemoteMediaPlayer.RESUME_STATE_UNCHANGED).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
		        	@Override
					public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
		        		if (result.getStatus().isSuccess()) {
		        			long currentPosition = mRemoteMediaPlayer.getApproximateStreamPosition(); 
		        			try {
								ZalvezaUtils.showLogs("Casting -> RewindBackward");
								if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, currentPosition,"EventRewindBackward");
							} catch (Exception e) {
								e.printStackTrace();
							}
		        		}
					}
		        });
			}
	}

	/**
	 * Treats seekBarPosition as a percentage of the stream duration.
	 */
	public void seekTo(int seekBarPosition) {
		if(mRemoteMediaPlayer!=null && mApiClient!=null && mApiClient.isConnected()){
			int duration =(int) mRemoteMediaPlayer.getStreamDuration();
			// duration / 100 is integer division done before the float conversion; for a duration
			// of 125050 the step is 1250.0, so a position of 40 seeks to 50000.
			float jump = duration / 100;     
			mRemoteMediaPlayer.seek(mApiClient, (int) (seekBarPosition * jump), RemoteMediaPlayer.RESUME_STATE_UNCHANGED).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
				@Override
				public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
					if (result.getStatus().isSuccess()) {
						try {
							ZalvezaUtils.showLogs("Casting -> SeekTo");
							// The payload is the per-percent step, not the target position.
							if(iCallBack!=null) iCallBack.onCallBack(GoogleCastManager.this, jump,"EventSeekTo");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}			
				}
			});
		 }    		
	}
	
	public void addSubtitleTracks(){
	}

	public void changeGoogleChromeSubtitle(String language)
	{
		Log.d("videocast","changeGoogleChromeSubtitle "+language);
		try {
			// An empty array is sent when language is empty or there are no tracks, so every
			// active track is switched off.
			long[] mediaTrackArr = {};
				if (!language.equalsIgnoreCase("") && modelCast!=null && modelCast.getListSubtitleTracks()!=null && !modelCast.getListSubtitleTracks().isEmpty() ) {	
						mediaTrackArr = new long[1];
						for (int j = 0; j < modelCast.getListSubtitleTracks().size(); j++) {
							// Takes the first track whose language matches ignoring case, and its
							// id becomes the only active track.
							if (modelCast.getListSubtitleTracks().get(j).getLanguage().equalsIgnoreCase(language)) {
								mediaTrackArr[0] = modelCast.getListSubtitleTracks().get(j).getId();
								break;
							}
						}
			}
				// The result is only logged; no event reaches the callback.
				mRemoteMediaPlayer.setActiveMediaTracks(mApiClient, mediaTrackArr).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
				@Override
				public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
					if (!mediaChannelResult.getStatus().isSuccess()) {
						ZalvezaUtils.showLogs("Casting -> Failed since: " + mediaChannelResult.getStatus() + " and status code:" + mediaChannelResult.getStatus().getStatusCode());
					} else {
						ZalvezaUtils.showLogs("Casting -> Changed subtitles successfully");
					}
				}
			});
		}catch (IllegalStateException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
