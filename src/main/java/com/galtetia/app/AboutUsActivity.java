package com.galtetia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galtetia.app.content.global.AppGlobal;
import com.galtetia.app.databinding.ActivityAboutUsBinding;
import com.galtetia.app.framework.Global.DeviceInfo;
import com.galtetia.app.framework.Pixel.AppPixel;

/**
 * About us: the app's version, the three contact addresses (marketing, enquiries to support,
 * collaboration to admin) and a link to the terms. The addresses come from AppGlobal, which
 * prefers the server's contactEmails. Tapping an address writes a mail to it. The web prompt's
 * comFrom extra ("landing") changes nothing on this screen.
 */
public class AboutUsActivity extends AppCompatActivity {

    private ActivityAboutUsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutUsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        binding.tvAppVersion.setText(DeviceInfo.getVersionName(this));

        binding.tvMarketingEmail.setText(AppGlobal.getMarketingEmail());
        binding.tvEnquiriesEmail.setText(AppGlobal.getSupportEmail());
        binding.tvCollaborationEmail.setText(AppGlobal.getAdminEmail());

        EmailListener emailListener = new EmailListener();
        binding.tvMarketingEmail.setOnClickListener(emailListener);
        binding.tvEnquiriesEmail.setOnClickListener(emailListener);
        binding.tvCollaborationEmail.setOnClickListener(emailListener);

        binding.tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, TermsActivity.class));
            }
        });
    }

    /**
     * The address is the tapped view's own text, so each row mails the address it shows. The
     * chooser keeps a device without a mail app from failing.
     */
    class EmailListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + ((TextView) view).getText().toString()));
            startActivity(Intent.createChooser(intent, ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPixel.setScreenName(this, "AboutUsActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forces fontScale back to 1 on every lookup, so text ignores the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration conf = res.getConfiguration();
        if (conf.fontScale != 1) {
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return res;
    }
}
