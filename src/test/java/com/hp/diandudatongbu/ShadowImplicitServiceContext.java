package com.hp.diandudatongbu;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service intent; the platform refuses them only from apps
 * targeting 21 or later and lets this one (target 19, see the manifest) bind other apps' services
 * by action, as AppUtil does. Listed in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitServiceContext extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
		else if (service.getComponent() == null && service.getPackage() == null)
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
	}
}
