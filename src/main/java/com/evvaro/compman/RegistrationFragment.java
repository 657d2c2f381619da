package com.evvaro.compman;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Shows the device id in an editable text box. Its submit button only shows a toast; nothing is
 * read from the other text fields.
 */
public class RegistrationFragment extends Fragment {
    String DeviceId, rec, subject, textMessage;
    Context context = null;
    ProgressDialog pdialog = null;
    EditText tv_deviceId, reciep, sub, msg;
    getDeviceId getdeviceid;
    Button submit;
    public RegistrationFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_registration, container, false);

        //Get device number and display it in the Device ID textbox
        getdeviceid = new getDeviceId(getActivity().getApplicationContext());
        // The id comes from the application context, which is obtainable here because
        // getActivity() is attached during onCreateView.
        DeviceId = getdeviceid.getUniqueId();
        tv_deviceId = (EditText) v.findViewById(R.id.tvdeviceId);
        tv_deviceId.setText(DeviceId);

        //Initialize the context to use
        context = getContext();

        submit = (Button) v.findViewById(R.id.btnsubmit);

        //Set click listener for the submit button
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        Toast.makeText(getActivity().getApplicationContext(), "Clicked inside fragment!", Toast.LENGTH_LONG).show();
            }
        });
        return v;
    }

}
