/*
 * Shows a registration form in a dialog, keyed to this device's unique id. On creation it reads
 * the user record for that id through DatabaseHelper. It shows a last-update line or a
 * data-privacy line depending on the stored type and ERP password. When a license id is already
 * stored, it fills every field from the record, locks them and hides submit. Otherwise submit
 * checks the required fields, works out a balance, builds a plain-text summary and passes it to an
 * email client chooser through an ACTION_SEND intent, then closes the dialog.
 */
package com.evvaro.compman;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold views found in onCreateView, values read once from the database for this device,
 * and strings built by the submit handler, so they are only usable after onCreateView has run.
 */
public class MyDialogFragment extends DialogFragment {

    /**
     * item holds the payment mode the spinner last reported and is what the email sends; licensed
     * decides whether the form opens read-only.
     */
    String DeviceId, licensed, item, s_name, s_contact_nos, enr_no, or_no, s_email, message;
    EditText name, contact_nos, tv_enr_no, tv_or_no, tv_pay_amount, tv_reg_amount, tv_email, tv_pay_balance;
    CheckBox cb_do, cb_dm, cb_eo, cb_em;
    Button btnsubmit, btncancel;
    getDeviceId getdeviceid;
    Spinner spinner;
    ArrayAdapter<String> dataAdapter;
    Context context;
    TextView tv_deviceId, tv_conf;
    DatabaseHelper db;
    Intent email;
    ProgressDialog pdialog = null;
    /**
     * Values loaded from the stored user record; the Integer amounts are shown by string
     * concatenation, and Java would print a null one as the text null.
     */
    String saved_name, saved_contact_nos, saved_enr_no, saved_pay_mode, saved_or_no, saved_email;
    Integer saved_pay_amount, saved_reg_amount, saved_balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);

        getDialog().setTitle("Registration Form");

        // This id is the lookup key for every database read below and is also printed in the
        // email.
        getdeviceid = new getDeviceId(getActivity().getApplicationContext());
        DeviceId = getdeviceid.getUniqueId();
        tv_deviceId = (TextView) view.findViewById(R.id.tvdeviceId);
        tv_deviceId.setText("Device ID : " + DeviceId);
        tv_conf = (TextView) view.findViewById(R.id.tvconf);

        db = new DatabaseHelper(getActivity());
        // The status line has three cases: a type of "For Classroom" shows the last update, an
        // empty ERP password hides the line, and any other password shows the privacy confirmation
        // value; equals is called on the returned strings, so these reads must yield a string.
        String erp_pass = db.selectUserString("COL_ERP_PASS", DeviceId);
        if (db.selectUserString("COL_TYPE", DeviceId).equals("For Classroom")) {
            String last_update = db.selectUserString("LAST_UPDATE", DeviceId);
            tv_conf.setVisibility(View.VISIBLE);
            tv_conf.setText("Last Update : " + last_update);
        } else {
            if (erp_pass.equals("")) {
                tv_conf.setVisibility(View.GONE);
            } else {
                String confirmation = db.selectUserString("COL_CONFIRM", DeviceId);
                tv_conf.setVisibility(View.VISIBLE);
                tv_conf.setText("Data Privacy Confirmation : " + confirmation);
            }

        }
        btncancel = (Button) view.findViewById(R.id.btncancel);
        // Cancel only closes the dialog; nothing is saved or sent.
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        btnsubmit = (Button) view.findViewById(R.id.btnsubmit);

        context = this.getActivity();
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // The insertion order fixes adapter positions, Partial at 0 and Full at 1, which is what
        // getPosition later maps the saved pay mode back to.
        categories.add("Partial");
        categories.add("Full");
        spinner = (Spinner) view.findViewById(R.id.spinner);

        // The listener is attached before the adapter; once the adapter is set, Android reports
        // the initial selection here, so item gets a value even if the user never opens the
        // spinner.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View causedView, int position, long id) {

                // The label rather than the position is kept, so it can be mailed as text and
                // mapped back with getPosition.
                item = parentView.getItemAtPosition(position).toString();

                // Showing selected spinner item
                spinner.setSelection(dataAdapter.getPosition(item));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        name = (EditText) view.findViewById(R.id.name);
        contact_nos = (EditText) view.findViewById(R.id.contact_nos);
        cb_do = (CheckBox) view.findViewById(R.id.cb_DO);
        cb_dm = (CheckBox) view.findViewById(R.id.cb_DM);
        cb_eo = (CheckBox) view.findViewById(R.id.cb_EO);
        cb_em = (CheckBox) view.findViewById(R.id.cb_EM);
        tv_enr_no = (EditText) view.findViewById(R.id.tv_enr_no);
        tv_or_no = (EditText) view.findViewById(R.id.tv_or_no);
        tv_pay_amount = (EditText) view.findViewById(R.id.tv_pay_amount);
        tv_reg_amount = (EditText) view.findViewById(R.id.tv_reg_amount);
        tv_pay_balance = (EditText) view.findViewById(R.id.tv_pay_balance);
        tv_email =  (EditText) view.findViewById(R.id.tv_email);

        // Every saved value is read up front so the locked form can be filled in one pass below.
        licensed = db.selectUserString("COL_LICENSEID", DeviceId);
        saved_name = db.selectUserString("COL_NAME", DeviceId);
        saved_contact_nos = db.selectUserString("COL_CONTACT_NOS", DeviceId);
        saved_enr_no = db.selectUserString("COL_ENR_NO", DeviceId);
        saved_or_no = db.selectUserString("COL_OR_NO", DeviceId);
        saved_pay_mode = db.selectUserString("PAY_MODE", DeviceId);
        saved_pay_amount = db.selectUserInt("PAY_AMOUNT", DeviceId);
        saved_reg_amount = db.selectUserInt("REG_AMOUNT", DeviceId);
        saved_balance = db.selectUserInt("PAY_BALANCE", DeviceId);
        saved_email = db.selectUserString("COL_EMAIL", DeviceId);
        String saved_dm = db.selectUserString("COL_DM", DeviceId);
        String saved_do = db.selectUserString("COL_DO", DeviceId);
        String saved_em = db.selectUserString("COL_EM", DeviceId);
        String saved_eo = db.selectUserString("COL_EO", DeviceId);
        // A non-empty license id means registration is finished: each field is filled and
        // disabled, and hiding submit keeps the form from being sent again.
        if (!licensed.equals("")) {
            name.setText(saved_name);
            name.setEnabled(false);
            contact_nos.setText(saved_contact_nos);
            contact_nos.setEnabled(false);
            tv_enr_no.setText(saved_enr_no);
            tv_enr_no.setEnabled(false);
            tv_or_no.setText(saved_or_no);
            tv_or_no.setEnabled(false);
            // Prefixing with "" turns the Integer amount into text for setText.
            tv_pay_amount.setText("" + saved_pay_amount);
            tv_pay_amount.setEnabled(false);
            tv_reg_amount.setText("" + saved_reg_amount);
            tv_reg_amount.setEnabled(false);
            tv_pay_balance.setText("" + saved_balance);
            tv_pay_balance.setEnabled(false);

            tv_email.setText("" + saved_email);
            tv_email.setEnabled(false);

            // ArrayAdapter.getPosition gives -1 when the saved mode is neither Partial nor Full.
            spinner.setSelection(dataAdapter.getPosition(saved_pay_mode));

            // Each course flag counts only when stored as exactly "Y"; any other value leaves its
            // box unchecked.
            if (saved_dm.equals("Y")) {
                cb_dm.setChecked(true);
            }
            if (saved_do.equals("Y")) {
                cb_do.setChecked(true);
            }
            if (saved_em.equals("Y")) {
                cb_em.setChecked(true);
            }
            if (saved_eo.equals("Y")) {
                cb_eo.setChecked(true);
            }

            // INVISIBLE rather than GONE keeps the button's space in the layout.
            btnsubmit.setVisibility(View.INVISIBLE);
        }

        btnsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The inputs are read at click time, so the latest edits are the ones sent.
                enr_no = tv_enr_no.getText().toString();
                or_no = tv_or_no.getText().toString();
                s_name = name.getText().toString();
                s_contact_nos = contact_nos.getText().toString();
                s_email = tv_email.getText().toString();
                String s_reg_amount = tv_reg_amount.getText().toString();
                String s_pay_amount = tv_pay_amount.getText().toString();
                String s_pay_balance = tv_pay_balance.getText().toString();


                Integer s_balance = 0;
                // Checks run top to bottom and stop at the first empty required field, putting the
                // error on that field; contact numbers, email and balance are not required.
                if (TextUtils.isEmpty(s_name)) {
                    name.setError("Full Name is required");
                    return;
                } else if (TextUtils.isEmpty(enr_no)) {
                    tv_enr_no.setError("Enrollment Reference No. is required");
                    return;
                } else if (TextUtils.isEmpty(or_no)) {
                    tv_or_no.setError("O.R./C.R. No. is required");
                    return;
                } else if (TextUtils.isEmpty(s_reg_amount)) {
                    tv_reg_amount.setError("Offered Price is required");
                    return;
                } else if (TextUtils.isEmpty(s_pay_amount)) {
                    tv_pay_amount.setError("Amount Paid is required");
                    return;
                } else if (!TextUtils.isEmpty(s_pay_balance) || s_reg_amount.equals(s_pay_amount)) {
                    s_balance = 0;
                } else {
                    s_balance = Integer.parseInt(s_reg_amount) - Integer.parseInt(s_pay_amount);
                }
                String subject = s_name + " - COMPMAN Registration via Android App";

                String default_email_address = "registrations@mail.example";
                String acctg_dept = "payments@mail.example";
                String courses = "";

                // Each checked course adds its own line in this fixed order; with none checked the
                // COURSE(S) section is blank.
                if (cb_dm.isChecked()) {
                    courses = courses + "" + "Deck Officer at Management Level" + "\n";
                }
                if (cb_do.isChecked()) {
                    courses = courses + "Deck Officer at Operational Level" + "\n";
                }
                if (cb_em.isChecked()) {
                    courses = courses + "Engine Officer at Management Level" + "\n";
                }
                if (cb_eo.isChecked()) {
                    courses = courses + "Engine Officer at Operational Level" + "\n";
                }
                // The body is plain text with one labelled value per line, in the order a reader
                // of the email sees them.
                message = "COMPMAN Registration via Android App " +
                        "\nFull Name : " + s_name +
                        "\nContact Nos. : " + s_contact_nos +
                        "\n" +
                        "\nCOURSE(S) : " +

                        "\n" + courses +
                        "\nE-Mail : " + s_email +
                        "\nDevice ID : " + DeviceId +
                        "\nEnrollment Reference No. : " + enr_no +
                        "\nO.R./C.R. No. : " + or_no +
                        "\nPayment Mode : " + item +
                        "\nOffered Price : " + s_reg_amount +
                        "\nAmount Paid : " + s_pay_amount +
                        "\nBalance : " + s_balance;

                email = new Intent(Intent.ACTION_SEND);
                // Both recipients go in one EXTRA_EMAIL array, so the message is addressed to each
                // of them.
                email.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{default_email_address, acctg_dept});
                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                email.putExtra(Intent.EXTRA_TEXT, message);
                //need this to prompts email client only
                email.setType("message/rfc822");

                try {
                    // The chooser lets the user pick an installed app; if none can take the
                    // intent, ActivityNotFoundException is caught and a toast is shown instead.
                    startActivity(Intent.createChooser(email,
                            "Choose an Email client :"));

                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(),
                            "Opps, something went wrong!. Please try sending again later.",
                            Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not an email app opened, and nothing is written to
                // the database here.
                dismiss();

            }

        });


        return view;
    }
}
