/*
 * Shows a password reset form with one email field and a reset button. The field is prefilled from
 * the fragment arguments when they carry a non-empty email. A click hides the keyboard and hands
 * the trimmed email to the host, which must be an ActivityAuthentication for the cast to succeed.
 */
package com.zalveza.android.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalveza.android.R;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityAuthentication;

public class ForgotPasswordFragment extends Fragment {

    public static String TAG = "ForgotPasswordFragment";
    private EditText et_email;
    private Button btn_reset;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_forgot_password, null);
        et_email = (EditText) root_view.findViewById(R.id.username);
        btn_reset = (Button) root_view.findViewById(R.id.btn_forgot_pass);
        btn_reset.setOnClickListener(resetListener);

        //check if an email was provided in the arguments
        if (getArguments() != null) {
            // Defaults to an empty string when the key is absent, so the field is only prefilled
            // with a real value.
            String userEmail = getArguments().getString(IcfConstants.EXTRA_USER_EMAIL, "");
            if (!ZalvezaUtils.stringEmpty(userEmail)) {
                et_email.setText(userEmail);
            }
        }

        return root_view;
    }

    /**
     * Built as a field initializer, so it already exists when onCreateView attaches it to the
     * button.
     */
    public View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ZalvezaUtils.hideKeyboard(getActivity());

            if (v.getId() == R.id.btn_forgot_pass) {
                ((ActivityAuthentication) getActivity()).onForgotClicked(et_email.getText().toString().trim());
            }
        }
    };
}
