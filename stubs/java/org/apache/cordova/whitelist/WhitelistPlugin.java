/*
 * Stand-in for Cordova's whitelist plugin (see org.apache.cordova.CordovaPlugin): a URL is allowed
 * when it matches an <access origin> of res/xml/config.xml, where "*" stands for any text.
 */
package org.apache.cordova.whitelist;

import android.content.Context;

import org.apache.cordova.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WhitelistPlugin {

	private final List<Pattern> allowed = new ArrayList<Pattern>();

	public WhitelistPlugin(Context context) {
		Config.init(context);
		for (String origin : Config.getAccessOrigins()) {
			String regex = ("\\Q" + origin + "\\E").replace("*", "\\E.*\\Q");
			// An origin without a path allows every path under it.
			allowed.add(Pattern.compile(origin.matches("[^/]*://[^/]*") ? regex + "(/.*)?" : regex));
		}
	}

	public boolean shouldAllowRequest(String url) {
		for (Pattern pattern : allowed) {
			if (url != null && pattern.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
