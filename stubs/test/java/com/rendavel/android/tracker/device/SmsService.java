// Stand-in for the device's SMS service ("isms"), which Robolectric lacks: it names the preferred
// SMS subscription, so that SmsManager divides and sends messages, which Robolectric's
// ShadowSmsManager then records.
package com.rendavel.android.tracker.device;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SmsService {

	public static void install(final int subscriptionId) {
		final Binder binder = new Binder();
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("asBinder")) {
							return binder;
						}
						if (method.getName().equals("getPreferredSmsSubscription")) {
							return subscriptionId;
						}
						if (method.getName().equals("isImsSmsSupportedForSubscriber")) {
							return false;
						}
						// Any other ISms call throws here, while the real service would carry it
						// out.
						throw new UnsupportedOperationException(method.getName());
					}
				});
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}
}
