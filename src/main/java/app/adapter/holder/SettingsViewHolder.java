/*
 * Binds a card that opens system network settings 100 ms after a tap, on the main looper. The
 * target depends on the boolean preference wifi_mobile in the default shared preferences, which
 * counts as true when unset. True opens the Wi-Fi settings screen. False tries the settings app's
 * data usage screen and, if that launch throws, a network settings activity of the phone app. The
 * constructor's type argument only decides whether the message text is replaced with the network
 * message string.
 */
package app.adapter.holder;

import bottomContainer.ItemClickListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import editMode.FrameItem;
import androidx.preference.PreferenceManager;

public class SettingsViewHolder extends BaseViewHolder {

    private Context context;

    private LayoutInflater inflater;

    private CardView card;

    public SettingsViewHolder(Context context, View itemLayoutView, ItemClickListener listener, String type) {
        super(itemLayoutView, listener);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        findViews(type);
    }

    public void bindItem(FrameItem item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        try {
            this.card.setOnClickListener(v -> onCardClick(v));
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void onCardClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> openNetworkSettings(), 100);
    }

    private void openNetworkSettings() {
        try {
            boolean wifi = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("wifi_mobile", true);
            if (wifi) {
                try {
                    // Each launch has its own catch, so a screen that cannot be opened is only
                    // printed.
                    this.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // The explicit component names point at specific system activities, which may
                    // not exist on every device; that is why a second target is tried.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    // NEW_TASK lets the activity start even when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // This second attempt sets no NEW_TASK flag, unlike the first.
                        intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                        this.context.startActivity(intent);
                    }
                    catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void bind(Object item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        bindItem((FrameItem) item, position, viewType, selected, smallCard, cardMarginKid, payloads);
    }

    private void findViews(String type) {
        this.card = itemView.findViewById(ViewIds.settingsCard);
        TextView message = itemView.findViewById(ViewIds.settingsMessage);
        // A null type leaves the message text from the layout in place.
        if (type != null) {
            message.setText(this.context.getString(StringIds.networkMessage));
        }
    }

}
