/*
 * Acts on a selected search result according to its type. Type 0 runs a web search, 1 a localized
 * Wikipedia search, 2 opens a contact, 3 opens, locates or shows an app, 4 opens a message thread,
 * 5 plays an audio file, and 6 starts a recommended app's download. Each handled case leaves an
 * item_name, which is sent as the key_type_opened value of an open_from_search analytics event.
 * Unknown types return early with no event, and type 6 never sets item_name, so it logs only its
 * own events. Locating hands off to chains of delayed runnables posted on a new Handler.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.common.util.RecommendStats;
import com.weldator.common.util.TextUtil;
import com.weldator.iosapp.kulauncher.recommend.RecommendConfig;
import com.weldator.recommend.App;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;

final class SearchSelectionListener implements AdapterView.OnItemSelectedListener {
    final Home home;

    SearchSelectionListener(Home home) {
        this.home = home;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item_name = "";
        HashMap<String, String> map = new HashMap<String, String>();
        SearchList.Result result = home.searchList.getResult(position);
        switch (result.type) {
            default:
                return;
            case 1:
                try {
                    // Any failure while building or starting the search is swallowed. item_name is
                    // still set, so the event is logged even when nothing opened.
                    String language = home.getResources().getConfiguration().locale.getLanguage();
                    // fall back to English where the language has no supported wiki
                    if (!"ar|bg|ca|cs|da|de|en|es|eo|eu|fa|fr|ko|hi|id|it|he|lt|hu|ms|nl|ja|no|pl|pt|kk|ro|ru|sk|sl|sr|fi|sv|tr|uk|vi|vo|war|zh|".contains(language + "|")) {
                        language = "en";
                    }
                    String query = URLEncoder.encode(result.data.toString(), "utf8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + language + ".wikipedia.org/wiki/Special:Search?search=" + query));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    home.startActivity(intent);
                } catch (Throwable ignored) {

                }
                item_name = "val_open_wiki";
                break;
            case 0:
                try {
                    String query = URLEncoder.encode(result.data.toString(), "utf8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.v9.com/web?from=onelauncher&q=" + query));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    home.startActivity(intent);
                } catch (Throwable ignored) {

                }
                item_name = "val_open_web";
                break;
            case 2:
                // Unlike the two search cases, the contact, message and music launches are not
                // wrapped in try, so a failing startActivity propagates out of the listener.
                Intent contactIntent = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, result.data.toString()));
                contactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                home.startActivity(contactIntent);
                item_name = "val_open_contacts";
                break;
            case 3:
                // When showInfo is set, a selection only clears showInfo and locate, so the next
                // selection of the same result opens the app.
                if (result.showInfo) {
                    result.showInfo = false;
                    result.locate = false;
                    item_name = "val_info_app";
                } else if (result.locate) {
                    // locatingApp is true only while this synchronous block runs and is reset
                    // below; searchLocating is not reset here.
                    Home.searchLocating = true;
                    Home.locatingApp = true;
                    if (home.searchPanel.visible)
                        home.searcherScrollView.snapTo(0);
                    AppModel.Location location = home.model.locate((AppItem) result.data);
                    // A null location skips every locate step, but the flags below are still reset
                    // and the event is still logged.
                    if (location != null)
                        if (location.containerId < 0L) {
                            if (location.position >= LayoutConfig.cellsPerPage) {
                                new Handler().postDelayed(new LocateAppRunnable(this, location, result), 200L);
                            } else {
                                // positions below one page's worth of cells are in the dock
                                DockBar dockBar = home.dockBar;
                                AppItem appItem = (AppItem) result.data;
                                dockBar.highlightPending = true;
                                if (appItem != null)
                                    appItem.indicator = new ItemIndicator(dockBar.iconLayout, appItem);
                                dockBar.refresh();
                                new Handler().postDelayed(new DockLocateCallback(this), 500L);
                            }
                        } else {
                            // Otherwise the app's container is looked up by index, and a negative
                            // index does nothing. A container below cellsPerPage opens at once,
                            // with ScrollToAppRunnable following in 500 ms. A later container goes
                            // through OpenAppRunnable after 200 ms so that Home scrolls there
                            // first.
                            int containerIndex = home.model.indexOfContainer(location.containerId);
                            if (containerIndex >= 0)
                                if (containerIndex < LayoutConfig.cellsPerPage) {
                                    home.workspace.openFolder(containerIndex, true);
                                    new Handler().postDelayed(new ScrollToAppRunnable(this, location, result), 500L);
                                } else
                                    new Handler().postDelayed(new OpenAppRunnable(this, containerIndex, location, result), 200L);
                        }
                    Home.locatingApp = false;
                    result.locate = false;
                    item_name = "val_location_app";
                } else {
                    home.workspace.startApp((AppItem) result.data, -1, false, true);
                    item_name = "val_open_app";
                }
                break;
            case 4:
                // item_name briefly holds the conversation id for the content URI and is then
                // replaced by the event value.
                item_name = result.data.toString();
                Intent messageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/" + item_name));
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                home.startActivity(messageIntent);
                item_name = "val_open_message";
                break;
            case 5:
                Uri musicUri = Uri.parse("file://" + result.data);
                Intent musicIntent = new Intent(Intent.ACTION_VIEW);
                musicIntent.setDataAndType(musicUri, "audio/*");
                musicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                home.startActivity(musicIntent);
                item_name = "val_open_music";
                break;
            case 6:
                // Nothing happens when RecommendConfig.enabled is false. Otherwise the result's
                // url is opened and the package is recorded with SOURCE_SEARCH.
                if (RecommendConfig.enabled) {
                    String url = result.url;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    home.startActivity(intent);
                    MobclickAgent.onEvent(home, "recommend_start_download_from_search");
                    App app = (App) result.data;
                    String packageName = app.getPackagename();
                    RecommendStats.getInstance().record(packageName, RecommendStats.SOURCE_SEARCH);
                }
                break;
        }
        if (!TextUtil.isEmpty(item_name)) {
            map.put("key_type_opened", item_name);
            MobclickAgent.onEvent(home, "open_from_search", map);
        }
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
