package galdarix.freevid.wapwon.downloadvideos.FrontViewActivities;

/** The in-app browser for Facebook pages; HomeFragment passes its "url" and "dirfolder". */
public class WebviewFb extends WebActivity {
}
