package com.hp.diandudatongbu;

import android.content.Intent;
import android.os.Build;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host checks an implicit service intent as the framework does (ContextImpl.validateServiceIntent):
 * refused from target SDK 21 on, let through below. Robolectric's own check refuses it whatever the
 * app's target; this app targets 19, where its bindService by class name is valid.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
	@Override
	@Implementation
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
