/*
 * Lets the user pick an identity before registering: each of the two choices opens
 * RegisterActivity with a "category" extra, "1" for the company view and "2" for the person view.
 * RegisterActivity forwards that value to the server as "qy". The back icon just closes this
 * screen.
 */
package com.valvatra.master.qianchengxw.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatra.master.qianchengxw.BaseActivity;
import com.valvatra.master.qianchengxw.R;

public class SelectionIdentityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivTitleBack;
    private TextView tvTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ivTitleBack = findViewById(R.id.iv_title_back);
        tvTitleName = findViewById(R.id.tv_title_name);
        findViewById(R.id.select_company).setOnClickListener(this);
        findViewById(R.id.select_person).setOnClickListener(this);
        ivTitleBack.setOnClickListener(this);
        setColor(this, Color.parseColor("#3F51B5"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.select_company:
                // This screen is not finished here, so backing out of RegisterActivity returns to
                // the identity choice.
                startActivity(new Intent(SelectionIdentityActivity.this, RegisterActivity.class).putExtra("category", "1"));
                break;
            case R.id.select_person:
                startActivity(new Intent(SelectionIdentityActivity.this, RegisterActivity.class).putExtra("category", "2"));
                break;
        }
    }
}
