/*
 * Collects a username and password and starts sign-in through ApiDataManager. The host, cast to
 * ActivityAuthentication, supplies the progress indicator and the sign-in callback. Optional
 * arguments can prefill the email or clear both fields. getEmail gives the host the field's
 * current text.
 */
package com.zalveza.android.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalveza.android.R;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityAuthentication;

public class SigninFragment extends Fragment {

    private EditText et_signIn;
    private EditText et_password;
    private Button btn_signIn;

    public static String TAG = SigninFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null root means no parent is used to resolve the layout's root parameters.
        View view = inflater.inflate(R.layout.fragment_sign_in, null);
        et_signIn = (EditText) view.findViewById(R.id.username);
        et_password = (EditText) view.findViewById(R.id.password);
        btn_signIn = (Button) view.findViewById(R.id.btn_sign_in);
        btn_signIn.setOnClickListener(onSignOnListener);
        if (getArguments() != null) {
            String email = getArguments().getString(IcfConstants.EXTRA_USER_EMAIL, "");
            // The forgot-password flag is applied after the email, so when both are set the
            // prefilled email is cleared again.
            boolean isFromForgotPWApi = getArguments().getBoolean("IsFromForgotPWApi", false);
            if (!ZalvezaUtils.stringEmpty(email))
                et_signIn.setText(email);
            if (isFromForgotPWApi) {
                et_signIn.setText("");
                et_password.setText("");
            }

        }

        return view;
    }

    public View.OnClickListener onSignOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = et_signIn.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            // Both values are trimmed before checking. The username only has to be non-empty; it
            // is not checked as an email here. The password needs at least pass_length characters:
            // if that were 6, "  abc12 " trims to 5 and is rejected.
            if (username.length() > 0 && password.length() >= getResources().getInteger(R.integer.pass_length)) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the request starts.
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ApiDataManager.getInstance().signInApi(username, password, getActivity(), ((ActivityAuthentication) getActivity()).getProgress(), ((ActivityAuthentication) getActivity()).iSignInCallBack);
            } else {
                // One message covers both a blank username and a short password.
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.lbl_invalid_username), Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
            }
        }
    };

    /**
     * Returns whatever is in the field now, trimmed, which may differ from the email passed in the
     * arguments.
     */
    public String getEmail() {
        return et_signIn.getText().toString().trim();
    }


}
