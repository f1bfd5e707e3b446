/*
 * Turns an alarm broadcast into a word-of-the-day notification. getrandomword joins all wordset
 * string resources and splits them into entries of a word and its definition, each field ended by
 * the %%%$ delimiter, then returns one entry chosen at random. onReceive splits that entry into
 * word and definition, capitalises both, shortens the definition to a preview, and posts a
 * notification whose tap opens MainMenu with the two fields in the "sword" extra. On Android O and
 * later it first creates a high-importance channel and moves the notification onto it.
 */
package com.ralvavel.bibleverseoftheday.frbls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String contentTitle = context.getString(R.string.app_name);
        String myrandomword = getrandomword(context);
        String queryword;
        // Only slots 0 and 1 are ever filled below; the rest stay null and are passed to MainMenu
        // with the array.
        String[] sword = new String[5];

        /*
        * sword array of length X (sword[x] x=index in array)
        * sword[0] - main word
        * .....[1] - main definition
        */
        String sworddefinition;
        String randdelimiter = "%%%$";
        int index = 0;
        // This is the start of the definition's closing delimiter; parsing stops once index passes
        // it.
        int maxindex = myrandomword.lastIndexOf(randdelimiter);
        // One delimiter length before 0, so the first search starts at 0 even for a word shorter
        // than the delimiter.
        int lastindex = -randdelimiter.length();

        // For the entry "cat%%%$a pet%%%$", maxindex is 12. The first search finds the delimiter
        // at 3, so sword[0] is "cat" and index becomes 7. Searching from 7 finds 12, so sword[1]
        // is "a pet" and index becomes 16, which ends the loop after one pass.
        while (index < maxindex) {
            for (int i=0;i<2;i++){
                lastindex=lastindex+ randdelimiter.length();
                // Adding the delimiter length first moves the search past the delimiter just
                // consumed, so the same one is not found again.
                lastindex = myrandomword.indexOf(randdelimiter,lastindex);
                sword[i] = myrandomword.substring(index,lastindex);
                index=lastindex+ randdelimiter.length();
            }
        }

        // Only the first character is upper-cased. Both fields need at least one character,
        // because substring(0, 1) on an empty string throws.
        queryword = sword[0].substring(0, 1).toUpperCase() +  sword[0].substring(1);
        sworddefinition = sword[1].substring(0, 1).toUpperCase() +  sword[1].substring(1);

        // This picks the preview length. A word longer than its definition keeps the whole
        // definition and just gains "...", so "Cat" and "Ab" give "Ab...". A word over 20
        // characters cuts the definition to the word's length, so a 25-character word with a
        // 40-character definition shows 25 characters. Otherwise a definition over 30 characters
        // is cut to 30, and one of 30 or fewer is shown whole without "...".
        if (queryword.length() > sworddefinition.length()){
            sworddefinition = sworddefinition + "...";
        }
        else if (queryword.length() > 20 && sworddefinition.length() >= queryword.length()){
            sworddefinition = sworddefinition.substring(0,queryword.length()) + "...";
        }
        else if (sworddefinition.length() > 30){
            sworddefinition = sworddefinition.substring(0,30) + "...";
        }

        // With the entry traced above, this reads "Cat: A pet".
        String contentText = queryword + ": " + sworddefinition;

        Intent myintent = new Intent(context, MainMenu.class);
        // MainMenu receives the uncapitalised word and definition in the "sword" extra, not the
        // shortened preview.
        myintent.putExtra("sword",sword);
        // If a MainMenu is already on top it is reused, and any activities above an existing one
        // are cleared.
        myintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent activities declared for MainMenu go beneath it, so Back after a notification
        // tap walks through them.
        stackBuilder.addParentStack(MainMenu.class);
        stackBuilder.addNextIntent(myintent);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1110, so the tap
        // carries this alarm's word rather than an older one's extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(1110, PendingIntent.FLAG_CANCEL_CURRENT);
        String channelId = "default";
        // The "default" channel ID is ignored before Android O, where channels do not exist; on O
        // and later, setChannelId below replaces it.
        NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context,channelId);
        String tickerstr = context.getString(R.string.ticker_message);
        // PRIORITY_MAX and DEFAULT_ALL (sound, vibration, lights) set how prominent the
        // notification is before Android O; from O on, the channel's importance decides this.
        mbuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(tickerstr)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //channel required for Notifications from Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH; //this is for > API 26
            // The channel ID is the app name string and the visible name is contentTitle, which is
            // the same string. setChannelId must use that same ID for the notification to land in
            // this channel.
            NotificationChannel mChannel = new NotificationChannel(name, contentTitle, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mbuilder.setChannelId(name);
            manager.createNotificationChannel(mChannel);
        }
        // ID 0 makes each alarm replace the previous word notification instead of stacking them,
        // and keeps it apart from the ID 1110 used by AlarmIntentService.
        manager.notify(0, mbuilder.build());
    }

    /**
     * The full list is rebuilt from resources on every call, and one entry is returned with both
     * delimiters still attached, such as "cat%%%$a pet%%%$". All wordset parts are concatenated
     * first, so an entry split across two resources still parses as one.
     */
    public String getrandomword(Context context){
        /*
         * each entry in the word sets is a word and its definition,
         * each of the two fields ending with the delimiter %%%$
         */
        String wordset_temp = context.getString(R.string.wordset) + context.getString(R.string.wordset2) + context.getString(R.string.wordset3) + context.getString(R.string.wordset4)
                + context.getString(R.string.wordset5) + context.getString(R.string.wordset6) + context.getString(R.string.wordset7) + context.getString(R.string.wordset8)
                + context.getString(R.string.wordset9) + context.getString(R.string.wordset10) + context.getString(R.string.wordset11) + context.getString(R.string.wordset12)
                + context.getString(R.string.wordset13) + context.getString(R.string.wordset14) + context.getString(R.string.wordset15) + context.getString(R.string.wordset16)
                + context.getString(R.string.wordset17) + context.getString(R.string.wordset18) + context.getString(R.string.wordset19) + context.getString(R.string.wordset20)
                + context.getString(R.string.wordset21) + context.getString(R.string.wordset22) + context.getString(R.string.wordset23) + context.getString(R.string.wordset24)
                + context.getString(R.string.wordset25) + context.getString(R.string.wordset26) + context.getString(R.string.wordset27) + context.getString(R.string.wordset28)
                + context.getString(R.string.wordset29) + context.getString(R.string.wordset30) + context.getString(R.string.wordset31) + context.getString(R.string.wordset32)
                + context.getString(R.string.wordset33) + context.getString(R.string.wordset34) + context.getString(R.string.wordset35) + context.getString(R.string.wordset36)
                + context.getString(R.string.wordset37) + context.getString(R.string.wordset38) + context.getString(R.string.wordset39) + context.getString(R.string.wordset40)
                + context.getString(R.string.wordset41) + context.getString(R.string.wordset42) + context.getString(R.string.wordset43) + context.getString(R.string.wordset44)
                + context.getString(R.string.wordset45) + context.getString(R.string.wordset46) + context.getString(R.string.wordset47) + context.getString(R.string.wordset48)
                + context.getString(R.string.wordset49) + context.getString(R.string.wordset50) + context.getString(R.string.wordset51) + context.getString(R.string.wordset52)
                + context.getString(R.string.wordset53) + context.getString(R.string.wordset54) + context.getString(R.string.wordset55) + context.getString(R.string.wordset56)
                + context.getString(R.string.wordset57) + context.getString(R.string.wordset58) + context.getString(R.string.wordset59) + context.getString(R.string.wordset60)
                + context.getString(R.string.wordset61) + context.getString(R.string.wordset62) + context.getString(R.string.wordset63) + context.getString(R.string.wordset64)
                + context.getString(R.string.wordset65) + context.getString(R.string.wordset66) + context.getString(R.string.wordset67) + context.getString(R.string.wordset68)
                + context.getString(R.string.wordset69) + context.getString(R.string.wordset70) + context.getString(R.string.wordset71) + context.getString(R.string.wordset72)
                + context.getString(R.string.wordset73) + context.getString(R.string.wordset74) + context.getString(R.string.wordset75) + context.getString(R.string.wordset76)
                + context.getString(R.string.wordset77) + context.getString(R.string.wordset78) + context.getString(R.string.wordset79) + context.getString(R.string.wordset80)
                + context.getString(R.string.wordset81) + context.getString(R.string.wordset82) + context.getString(R.string.wordset83) + context.getString(R.string.wordset84)
                + context.getString(R.string.wordset85) + context.getString(R.string.wordset86) + context.getString(R.string.wordset87) + context.getString(R.string.wordset88)
                + context.getString(R.string.wordset89) + context.getString(R.string.wordset90) + context.getString(R.string.wordset91) + context.getString(R.string.wordset92)
                + context.getString(R.string.wordset93) + context.getString(R.string.wordset94) + context.getString(R.string.wordset95) + context.getString(R.string.wordset96)
                + context.getString(R.string.wordset97) + context.getString(R.string.wordset98) + context.getString(R.string.wordset99) + context.getString(R.string.wordset100)
                + context.getString(R.string.wordset101) + context.getString(R.string.wordset102) + context.getString(R.string.wordset103) + context.getString(R.string.wordset104)
                + context.getString(R.string.wordset105) + context.getString(R.string.wordset106) + context.getString(R.string.wordset107) + context.getString(R.string.wordset108)
                + context.getString(R.string.wordset109) + context.getString(R.string.wordset110) + context.getString(R.string.wordset111) + context.getString(R.string.wordset112)
                + context.getString(R.string.wordset113) + context.getString(R.string.wordset114) + context.getString(R.string.wordset115) + context.getString(R.string.wordset116)
                + context.getString(R.string.wordset117) + context.getString(R.string.wordset118) + context.getString(R.string.wordset119) + context.getString(R.string.wordset120)
                + context.getString(R.string.wordset121) + context.getString(R.string.wordset122) + context.getString(R.string.wordset123) + context.getString(R.string.wordset124)
                + context.getString(R.string.wordset125) + context.getString(R.string.wordset126) + context.getString(R.string.wordset127) + context.getString(R.string.wordset128)
                + context.getString(R.string.wordset129) + context.getString(R.string.wordset130) + context.getString(R.string.wordset131) + context.getString(R.string.wordset132)
                + context.getString(R.string.wordset133) + context.getString(R.string.wordset134) + context.getString(R.string.wordset135) + context.getString(R.string.wordset136)
                + context.getString(R.string.wordset137) + context.getString(R.string.wordset138) + context.getString(R.string.wordset139) + context.getString(R.string.wordset140)
                + context.getString(R.string.wordset141) + context.getString(R.string.wordset142) + context.getString(R.string.wordset143) + context.getString(R.string.wordset144)
                + context.getString(R.string.wordset145) + context.getString(R.string.wordset146) + context.getString(R.string.wordset147) + context.getString(R.string.wordset148)
                + context.getString(R.string.wordset149) + context.getString(R.string.wordset150) + context.getString(R.string.wordset151) + context.getString(R.string.wordset152)
                + context.getString(R.string.wordset153) + context.getString(R.string.wordset154) + context.getString(R.string.wordset155) + context.getString(R.string.wordset156)
                + context.getString(R.string.wordset157) + context.getString(R.string.wordset158) + context.getString(R.string.wordset159) + context.getString(R.string.wordset160)
                + context.getString(R.string.wordset161) + context.getString(R.string.wordset162) + context.getString(R.string.wordset163) + context.getString(R.string.wordset164)
                + context.getString(R.string.wordset165) + context.getString(R.string.wordset166);

        List<String> fullwordlist = new ArrayList<>();
        // This is the start of the last delimiter, and the scan below stops once it reaches it.
        // With no delimiter at all, the list holds only the error message.
        int index = wordset_temp.lastIndexOf("%%%$");
        if (index == -1){
            fullwordlist.add("ERROR: Nothing found. This shouldn't happen. Contact the app developer!");
        }
        else
        {
            int startindex = 0;
            // -4 so the first search starts at 0 even when the first word is shorter than 4.
            int lastindex = -4;
            int nextindex;
            // Each pass finds two delimiters, the word's and the definition's, and cuts from
            // startindex to the end of the second. For "cat%%%$a pet%%%$dog%%%$a friend%%%$", the
            // first pass ends at 16 and gives "cat%%%$a pet%%%$"; the second starts there and
            // takes the dog entry.
            while (startindex < index) {
                for (int i=0;i<2;i++){
                    lastindex=lastindex+4;
                    lastindex = wordset_temp.indexOf("%%%$",lastindex);
                }
                nextindex=lastindex+4;
                // trim drops whitespace between entries, such as line breaks in the resources, so
                // each entry starts with its word.
                String wordentry = wordset_temp.substring(startindex,nextindex).trim();
                fullwordlist.add(wordentry);
                startindex=nextindex;
            }
        }

        //Pick a random entry from the list
        Random rand = new Random();
        // Every entry has the same chance, whatever the length of its word or definition.
        return fullwordlist.get(rand.nextInt(fullwordlist.size()));
    }

}
