/*
 * Provides a form for calling ApiDataManager.createSession with hand-typed session parameters. On
 * a successful reply it shows the response and plays the asset passed in the "AssetDetails" extra
 * with that session. A tap on btn_submit reads the text fields, fetchDrmInfo sends the request
 * with a fixed "svod" purchase type, and the SUCCESS callback resumes the asset from its last
 * watched position through PlayerAdaptor.
 */
package com.zalveza.android.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PlayerAdaptor;
import com.zalveza.android.controllers.utils.WatchedListManager;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoType;

public class ActivitySessionTest extends AppCompatActivity implements
		View.OnClickListener {

	private EditText et_content_type, et_delivery_type, et_asset_id,
			et_language, et_protocol, et_device_code, et_drm,
			et_resolution_type;
	private Button btn_submit;
	private TextView tv_response;
	/**
	 * Taken from the "AssetDetails" intent extra in onCreate; if it is absent, a successful reply
	 * shows the response but plays nothing.
	 */
	private ZalvezaAsset mAsset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_session_test);

		et_content_type = (EditText) findViewById(R.id.et_content_type);
		et_delivery_type = (EditText) findViewById(R.id.et_delivery_type);
		et_asset_id = (EditText) findViewById(R.id.et_asset_id);
		et_language = (EditText) findViewById(R.id.et_language);
		et_device_code = (EditText) findViewById(R.id.et_device_code);
		et_drm = (EditText) findViewById(R.id.et_drm);
		et_resolution_type = (EditText) findViewById(R.id.et_resolution_type);
		et_protocol = (EditText) findViewById(R.id.et_protocol);
		tv_response = (TextView) findViewById(R.id.tv_response);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		mAsset = getIntent().getParcelableExtra("AssetDetails");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit: {

			// The text is taken exactly as typed, with no trimming or checks, so an empty field is
			// sent as an empty string.
			String contentType = et_content_type.getText().toString();
			String deliveryType = et_delivery_type.getText().toString();
			String assetId = et_asset_id.getText().toString();
			String language = et_language.getText().toString();
			String deviceCode = et_device_code.getText().toString();
			String drm = et_drm.getText().toString();
			String resolutionType = et_resolution_type.getText().toString();
			String protocol = et_protocol.getText().toString();
			fetchDrmInfo(contentType, deliveryType, assetId, language,
					deviceCode, drm, resolutionType, protocol);

		}
			break;

		default:
			break;

		}
	}

	private void fetchDrmInfo(String contentType, String deliveryType,
			String assetId, String language, String deviceCode, String drm,
			String resolutionType, String protocol) {
		String purchaseType = "svod";
		// The arguments are reordered here to match createSession's parameter order, not
		// fetchDrmInfo's: asset id, content type, delivery type, language, protocol, drm, purchase
		// type, resolution type. Keep this order when editing.
		ApiDataManager.getInstance().createSession(assetId, contentType,
				deliveryType, language, protocol, drm, purchaseType,
				resolutionType, this, new ICallBack() {

					@Override
					public void onCallBack(Object ref, Object data, Object action) {
						// Only SUCCESS carries a CreateSessionResponse; an ERROR reply is left to
						// the playback error handling.
						if (!ApiDataManager.SUCCESS.equals(action)) {
							return;
						}
						// The cast is only reached after the SUCCESS check above, which is what
						// guarantees the data is a CreateSessionResponse.
						CreateSessionResponse drmInfoRes = (CreateSessionResponse) data;
						// The response's toString output is shown as is, so what appears depends
						// on how CreateSessionResponse renders itself.
						tv_response.setText(drmInfoRes.toString());
						playMovieVideo(mAsset, drmInfoRes);
					}

					/**
					 * Plays the given movie with the created session info.
					 */
					private void playMovieVideo(       final ZalvezaAsset asset, final CreateSessionResponse drmInfoRes) {
                        // The start position comes from the watched-list progress in milliseconds,
                        // so playback resumes where the asset was last left.
                        int position = WatchedListManager.getInstance()
                                .getProgressLastInMillis( ActivitySessionTest.this, asset);

                        // When no asset was passed, nothing is played.
                        if (asset != null) {

                            final PlayerAsset playerAsset = new PlayerAsset();

                            playerAsset.setAsset(asset);
                            playerAsset
                                    .setVideoTitle(ZalvezaUtils
                                            .stringEmpty(asset.getTitle()) ? ""
                                            : asset.getTitle());

                            playerAsset
                                    .setVideoDescription(ZalvezaUtils
                                            .stringEmpty(asset
                                                    .getDescription()) ? ""
                                            : asset.getDescription());

                            playerAsset.setVideoPosition(position);

                            playerAsset.setVideoType(VideoType.MAIN);
                            playerAsset
                                    .setVideoCategory(VideoCategory.MOVIE);

                            asset.getId();
                            // Unlike the other screens, the player here gets the created session
                            // info along with the asset before it starts.
                            PlayerAdaptor.getInstance()
                                    .setActivity(ActivitySessionTest.this)
                                    .setPlayerAsset(playerAsset).setSessionInfo(drmInfoRes)
                                    .startPlayer();
                        }
					}

				});

	}

}
