package com.mivorio.dev649829.app755437;

import android.content.Context;
import android.widget.Toast;

public class Market231884 {
	public void runIntent(Context context) 
	{	
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market231884_sublink);
		if (BuildCheck.isAmazonBuild()) 
		{
			// Amazon
			String appID = BuildCheck.extractAppId(sublink);
			if (appID.length() > 0) 
			{
				BuildCheck.openUrl(context, "amzn://apps/" + appID, "http://www.amazon.com/gp/mas/dl/" + appID);
			}
			else
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} 
		else if (BuildCheck.isAlternateStoreBuild()) {
			String storeUrl = BuildCheck.resolveStoreUrl(context, sublink);
			if (storeUrl != null && !storeUrl.equals("")) {
				BuildCheck.openUrl(context, storeUrl,
						storeUrl);
			}
		} 
		else 
		{
			// Google Play
			String primaryURL = "market://" + sublink;
			String noMatchURL = null;
			
			// The fallback path depends on the sublink prefix: "details?" and "developer?" go
			// under the store's apps path, "dev?" under the apps path over https, and anything
			// else directly under the store path.
			if (!sublink.startsWith("details?") && !sublink.startsWith("developer?"))
			{
				if (sublink.startsWith("dev?"))
				{
					noMatchURL = "https://play.google.com/store/apps/" + sublink;
				}
				else
				{
					noMatchURL = "http://play.google.com/store/" + sublink;
				}
			}
			else
			{
				noMatchURL = "http://play.google.com/store/apps/" + sublink;
			}
			
			BuildCheck.openUrl(context, primaryURL, noMatchURL);
		}
	}
}
