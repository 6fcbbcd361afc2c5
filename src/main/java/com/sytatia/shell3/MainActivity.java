package com.sytatia.shell3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.contract.AppComponent;

/**
 * 启动页面: hosts the main screen; opens the product selection while no product is chosen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainFragment())
                    .commit();
            final AppComponent appComponent = AppComponent.obtain(this);
            if (!appComponent.getAppInfoBridge().hadSelectedProduct()) {
                appComponent.getPageNavigator().startProductSelection(this);
            }
        }
    }
}
