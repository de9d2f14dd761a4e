/*
 * Checks the wallet's two QR screens: the receive code and the payment code each encode a JSON
 * object with a type and the account's re_code. Each screen has a link that finishes it and starts
 * the other. The WalletBackend rule runs the backend around the test, and native graphics mode
 * gives real bitmap pixels for qrText to read the code from.
 */
package com.selretro.darenzhijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretro.darenzhijia.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My receive code and my payment code, and switching between them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionActivityTest {

    @Rule
    public final TestRule backend = WalletBackend.backend();

    @Test
    public void showsMyReceiveCodeThenMyPaymentCodeAndBack() throws Exception {
        String token = WalletBackend.account();
        JsonObject me = WalletBackend.me(token);
        Application app = RuntimeEnvironment.getApplication();

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ImageView receive = collection.findViewById(R.id.ivQrCode);
        // The code is drawn asynchronously, so the test waits until qrText yields a value before
        // parsing it as JSON.
        ScreensBackend.waitFor(() -> WalletBackend.qrText(receive) != null);
        JsonObject code = JsonParser.parseString(WalletBackend.qrText(receive)).getAsJsonObject();
        // Type "1" marks the receive code and "2" the payment code below; both carry the same
        // re_code as my profile.
        assertEquals("1", code.get("type").getAsString());
        assertEquals(me.get("re_code").getAsString(), code.get("re_code").getAsString());

        collection.findViewById(R.id.llQrCodePay).performClick();
        // The link finishes the current screen and starts the other, so the new intent is read
        // from the application's started list.
        assertTrue(collection.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodePayActivity.class.getName(), next.getComponent().getClassName());

        QrCodePayActivity pay = Robolectric.buildActivity(QrCodePayActivity.class, next).setup().get();
        ImageView payment = pay.findViewById(R.id.ivQrCode);
        ScreensBackend.waitFor(() -> WalletBackend.qrText(payment) != null);
        code = JsonParser.parseString(WalletBackend.qrText(payment)).getAsJsonObject();
        assertEquals("2", code.get("type").getAsString());
        assertEquals(me.get("re_code").getAsString(), code.get("re_code").getAsString());

        pay.findViewById(R.id.llCollect).performClick();
        assertTrue(pay.isFinishing());
        // The payment screen's llCollect link leads back to the receive screen the same way: it
        // finishes itself first.
        assertEquals(CollectionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
