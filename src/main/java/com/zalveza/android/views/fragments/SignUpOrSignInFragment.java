/*
 * Shows the entry screen before authentication. Feature titles and descriptions page by in an
 * auto-scrolling pager with a dot indicator, over a background image that slowly zooms in. The
 * string arrays are read in onCreate, the views and pager are built in onCreateView, and
 * setMenuVisibility restarts or stops scrolling as the fragment is shown or hidden. Every button
 * hands its action to the host, which must be an ActivityLangAndAuthSelection: sign in, sign up,
 * back to language selection, or skip to the main screen.
 */
package com.zalveza.android.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.controllers.enumeration.ScreenType;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.views.activities.ActivityLangAndAuthSelection;
import com.zalveza.android.views.adaptors.AutoScrollViewPager;
import com.zalveza.android.views.adaptors.FeaturesPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class SignUpOrSignInFragment extends Fragment implements View.OnClickListener {

    private AutoScrollViewPager mPager;
    private CirclePageIndicator mIndicator;
    private FeaturesPagerAdapter adapter;
    private ImageButton btn_previous;
    private TextView tv_skip_browse;
    private Button btn_sign_in;
    private Button btn_sign_up;
    ImageView imageView;
    ScaleAnimation zoom;

    private String[] titles;
    private String[] descriptions;

    public static SignUpOrSignInFragment newInstance() {
        return new SignUpOrSignInFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These arrays are read here so they already exist when onCreateView passes them to the
        // pager adapter.
        titles = getResources().getStringArray(R.array.titles);
        descriptions = getResources().getStringArray(R.array.descriptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_signin, container, false);

        mPager = (AutoScrollViewPager) view.findViewById(R.id.pager);
        imageView = (ImageView) view.findViewById(R.id.image_bg);

        // Scrolling starts as soon as the view is built; setMenuVisibility later restarts or stops
        // it when the fragment is shown or hidden.
        mPager.startAutoScroll(2000);
        mPager.setInterval(5000);
        mPager.setAutoScrollDurationFactor(10);
        mPager.setBorderAnimation(false);

        // This constructor scales both axes from 100% to 125% about the view's top-left corner.
        // Over 10000 ms the image grows by a quarter, and fill-after keeps it at 125% instead of
        // snapping back.
        zoom = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f);
        zoom.setDuration(10000);
        zoom.setFillAfter(true);
        zoom.setFillEnabled(true);
        imageView.startAnimation(zoom);

        adapter = new FeaturesPagerAdapter(getActivity(), titles, descriptions);
        mPager.setAdapter(adapter);

        // CirclePageIndicator.setViewPager requires the pager to already have an adapter, so this
        // must stay after setAdapter.
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        btn_previous = (ImageButton) view.findViewById(R.id.btn_previous);
        btn_previous.setOnClickListener(this);
        btn_sign_in = (Button) view.findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(this);
        btn_sign_up = (Button) view.findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(this);
        tv_skip_browse = (TextView) view.findViewById(R.id.tv_skip_browse);
        tv_skip_browse.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // setMenuVisibility can be called before onCreateView has set mPager, which is why each
        // branch checks it for null.
        if (visible) {
            if (mPager != null) {
                // When the pager's direction is LEFT, it restarts from item 2, otherwise from item
                // 0. Auto-scrolling then resumes from that item.
                if (mPager.getDirection() == AutoScrollViewPager.LEFT)
                    mPager.setCurrentItem(2);
                else
                    mPager.setCurrentItem(0);

                mPager.startAutoScroll();
            }
        } else {
            if (mPager != null) {
                // Scrolling stops while the fragment is hidden and resumes only when it becomes
                // visible again.
                mPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_sign_in:
                ((ActivityLangAndAuthSelection) getActivity()).startSignInScreen();

                break;
            case R.id.btn_sign_up:
                ((ActivityLangAndAuthSelection) getActivity()).startSignUpScreen();

                break;
            case R.id.btn_previous:
                ((ActivityLangAndAuthSelection) getActivity()).changePage(ScreenType.LANGUAGE);
                break;

            case R.id.tv_skip_browse:
                // The skip choice is stored before the main screen starts.
                PreferenceUtil.getInstance().setIsSkippedToBrowse(true);
                ((ActivityLangAndAuthSelection) getActivity()).startMainActivity();
                break;
        }
    }
}
