/*
 * Robolectric tests that launch MainActivity and ActivateActivity and check that each finishes
 * during setup, with no layout shown and nothing written to the "APP" preferences. A third test
 * calls Security.isAppTampered twice: once with no signing certificate, then with a foreign one
 * injected through the shadow package manager. All tests share the application context.
 */
package com.talnolix.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

// Um build que não foi assinado com a chave do app pára na
// verificação da assinatura, antes do teste e da activação.
@RunWith(RobolectricTestRunner.class)
public class SignatureCheckTest {

    private final Context context =
            RuntimeEnvironment.getApplication();

    /**
     * The assertions only mean something if "APP" is the preferences name the activities write to.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("APP", Context.MODE_PRIVATE);
    }

    @Test
    public void launchStopsAtSignatureCheckBeforeTrial() {

        // setup() runs create, start and resume, so isFinishing() is true only if finish() was
        // called somewhere in that lifecycle.
        Activity activity =
                Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // A null webview shows the layout was never set before the stop.
        assertNull(activity.findViewById(R.id.webview));
        assertFalse(prefs().contains("FIRST_RUN"));
    }

    @Test
    public void activationScreenStopsAtSignatureCheck() {

        Activity activity =
                Robolectric.buildActivity(ActivateActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.deviceIdText));
        assertFalse(prefs().contains("ACTIVATED"));
    }

    @Test
    public void missingOrForeignCertificateIsTampered() throws Exception {

        // Sem certificado (o pacote do Robolectric)
        assertTrue(Security.isAppTampered(context));

        // Certificado alheio
        PackageManager pm = context.getPackageManager();
        // Any bytes will do here, as long as they differ from the app's own certificate.
        Signature foreign = new Signature(new byte[] {1, 2, 3, 4});

        SigningInfo signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(signingInfo))
                .setSignatures(new Signature[] {foreign});
        // Writing into the shadow's mutable package info makes later getPackageInfo calls return
        // this signer.
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName())
                .signingInfo = signingInfo;

        PackageInfo info = pm.getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_SIGNING_CERTIFICATES
        );
        // Confirms the injection worked, so the check below cannot pass just because no
        // certificate is present.
        assertArrayEquals(
                new Signature[] {foreign},
                info.signingInfo.getApkContentsSigners()
        );

        assertTrue(Security.isAppTampered(context));
    }
}
