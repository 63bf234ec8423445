/*
 * Registers a new account and then signs the user in. A tap validates the trimmed fields, hides
 * the keyboard and calls signUpApi with the host's progress indicator. The callback built here
 * chains into signInApi with the host's sign-in callback. The host must be an
 * ActivityAuthentication, since every call casts it to that type.
 */
package com.zalveza.android.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zalveza.android.R;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.views.activities.ActivityAuth;
import com.zalveza.android.views.activities.ActivityAuthentication;

public class SignupFragment extends Fragment {

    public static String TAG = SignupFragment.class.getSimpleName();
    private EditText et_signIn;
    private EditText et_password;
    private Button btn_signUp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root parameters are not resolved against a parent.
        View view = inflater.inflate(R.layout.fragment_sign_up, null);
        et_signIn = (EditText) view.findViewById(R.id.username);
        et_password = (EditText) view.findViewById(R.id.password);
        btn_signUp = (Button) view.findViewById(R.id.btn_sign_up);
        btn_signUp.setOnClickListener(onSignUpButtonClickListener);

        return view;
    }

    public View.OnClickListener onSignUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = et_signIn.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            if (username.length() > 0 && isEmailValid(username)) {
                // Password length uses the same pass_length minimum as sign-in.
                if (password.length() >= getResources().getInteger(R.integer.pass_length)) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the sign-up request starts.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Unlike sign-in, this request gets a callback defined here, so success can
                    // lead straight into a sign-in.
                    ApiDataManager.getInstance().signUpApi(username, password, getActivity(), ((ActivityAuthentication) getActivity()).getProgress(),
                            new ICallBack() {
                                @Override
                                public void onCallBack(Object ref, Object data, Object action) {
                                    // On success the fields are read again and the user is signed
                                    // in at once through the host's sign-in callback. Edits made
                                    // while the request ran are what get sent. An ERROR action
                                    // passes CODE_RESULT_AUTH_FAILED to setActivityResult, and any
                                    // other action is ignored. A null action would throw here.
                                    if (action.equals(ApiDataManager.SUCCESS)) {
                                        String username = et_signIn.getText().toString().trim();
                                        String password = et_password.getText().toString().trim();
                                        ApiDataManager.getInstance().signInApi(username, password, getActivity(), ((ActivityAuthentication) getActivity()).getProgress(), ((ActivityAuthentication) getActivity()).iSignInCallBack);
                                    } else if (action.equals(ApiDataManager.ERROR)) {
                                        ((ActivityAuthentication) getActivity()).setActivityResult(ActivityAuth.CODE_RESULT_AUTH_FAILED);
                                    }
                                }
                            });
                } else {
                    // The same message is shown for a short password and for a bad email, so the
                    // user is not told which one failed.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.lbl_invalid_credentails), Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
                }
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.lbl_invalid_credentails), Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
            }
        }
    };

    /**
     * matches() requires the whole string to fit Android's Patterns.EMAIL_ADDRESS, so text before
     * or after an address fails. Trimming in the caller removes outer spaces first.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


}
