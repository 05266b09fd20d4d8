/*
 * Static ad settings: a switch that Connect_FinalActivity checks before loading ads, and the ad
 * unit ID strings.
 */
package ralbezo.photo.ghost;

public class RalbeZo_const {

	/*Ads*/
	public static boolean isActive_adMob=true;
	public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/*Ads*/
	
}
