package com.hihonor.magicvoice.phone;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A page of one of the phone's other apps, whose launcher activities have no code here: started for the app's
 * launcher component (its component is the app's), it shows the app's name as its title and, for the app -Dphone.front names
 * ("<package>|text|text..."), those texts as buttons (a click on one is logged).
 */
public class PhoneAppPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getComponentName().getPackageName();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        try {
            setTitle(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            setTitle(packageName);
        }
        String[] front = System.getProperty("phone.front", "").split("\\|");
        for (int i = 1; i < front.length && front[0].equals(packageName); i++) {
            Button button = new Button(this);
            button.setText(front[i]);
            // the app's own answer to a click is not here; the phone's log shows the click landed
            button.setOnClickListener(view -> android.util.Log.i("PhoneAppPage",
                    packageName + ": " + ((Button) view).getText() + " clicked"));
            page.addView(button);
        }
        setContentView(page);
    }
}
