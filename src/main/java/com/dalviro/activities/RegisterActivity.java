/*
 * Shows a sign-in help screen with a custom white action bar and three tappable texts, each
 * opening WebViewShownOnDataFragmentActivity with a "url" and a "text" extra. onCreate sets the
 * layout, starts a Mint session and installs the header built by showHeader. It then wires the
 * heading and the register button to the same registration page, and the forgot-password text to
 * the password page. The header's back button just calls onBackPressed.
 */
package com.dalviro.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.splunk.mint.Mint;

public class RegisterActivity extends Activity {

 private TextView textRegisterHeading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");

        // Custom view is enabled here, and the calls below turn off home, up and title, so only
        // the inflated header is shown.
        getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_HOME | android.app.ActionBar.DISPLAY_SHOW_CUSTOM|android.app.ActionBar.DISPLAY_SHOW_TITLE);
        getActionBar().setCustomView(showHeader());
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().show();

        TextView forgot_my_password=(TextView) findViewById(R.id.forgot_my_password);
        TextView btnRegister=(TextView) findViewById(R.id.btn_login_register);

        textRegisterHeading=(TextView) findViewById(R.id.textRegisterHeading);
        // Html.fromHtml renders the underlined, bold, colored "tap here". The listener sits on the
        // whole TextView, so a tap anywhere on the sentence opens the page.
        textRegisterHeading.setText(Html.fromHtml("If you have not registered for the 2015 Annual Tech Expo and need to create an account, <u><b><font color='#01a1bc'>tap here</font></b></u> "));
        textRegisterHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, WebViewShownOnDataFragmentActivity.class).putExtra("url", "http://register.example/6_0/login/login.cfm").putExtra("text", "Register"));
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same destination and title as the heading link above.
                startActivity(new Intent(RegisterActivity.this, WebViewShownOnDataFragmentActivity.class).putExtra("url", "http://register.example/6_0/login/login.cfm").putExtra("text", "Register"));
            }
        });
        forgot_my_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, WebViewShownOnDataFragmentActivity.class).putExtra("url", "http://register.example/6_0/login/forgot-password.cfm").putExtra("text", "Forgot Password"));

            }
        });
    }


    /**
     * function to show the header
     */
    public View showHeader() {
        // Inflated with no parent, so any layout_ attributes on the layout's root are ignored.
        View tabView = getLayoutInflater().inflate(R.layout.header_action_bar_register, null);
        ImageButton back=(ImageButton) tabView.findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes through onBackPressed, which by default finishes this activity.
                RegisterActivity.this.onBackPressed();
            }
        });
        return tabView;
    }
   
}
