/*
 * Holds one static lookup from bracketed emoji codes such as "[elf600]" to drawable resource ids,
 * filled once when the class loads. EmojiSpans asks getEmojiResId about each code it finds in
 * text. Only map type 1 is served; any other type gets -1 or null, plus an error log. getEmojiMap
 * hands out the same shared map instance, so any edit to it changes every later lookup.
 */
package com.rentalio.component.emoji;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.rentalio.R;

public class EmojiMap {
    /**
     * Public, static and mutable. ArrayMap keeps its entries in sorted hash arrays, so each lookup
     * is a binary search rather than a hash-bucket probe.
     */
    public static ArrayMap<String, Integer> emojiMap = new ArrayMap<String, Integer>();

    static {
        // Registers 140 codes, [elf600] through [elf739], each mapped to the drawable of the same
        // name. Keys must keep the bracket, "elf", digits, bracket form, because EmojiSpans finds
        // codes with a regex of that shape before looking them up here. A key whose R.drawable
        // field does not exist fails at compile time.
        emojiMap.put("[elf600]", R.drawable.elf600);
        emojiMap.put("[elf601]", R.drawable.elf601);
        emojiMap.put("[elf602]", R.drawable.elf602);
        emojiMap.put("[elf603]", R.drawable.elf603);
        emojiMap.put("[elf604]", R.drawable.elf604);
        emojiMap.put("[elf605]", R.drawable.elf605);
        emojiMap.put("[elf606]", R.drawable.elf606);
        emojiMap.put("[elf607]", R.drawable.elf607);
        emojiMap.put("[elf608]", R.drawable.elf608);
        emojiMap.put("[elf609]", R.drawable.elf609);
        emojiMap.put("[elf610]", R.drawable.elf610);
        emojiMap.put("[elf611]", R.drawable.elf611);
        emojiMap.put("[elf612]", R.drawable.elf612);
        emojiMap.put("[elf613]", R.drawable.elf613);
        emojiMap.put("[elf614]", R.drawable.elf614);
        emojiMap.put("[elf615]", R.drawable.elf615);
        emojiMap.put("[elf616]", R.drawable.elf616);
        emojiMap.put("[elf617]", R.drawable.elf617);
        emojiMap.put("[elf618]", R.drawable.elf618);
        emojiMap.put("[elf619]", R.drawable.elf619);
        emojiMap.put("[elf620]", R.drawable.elf620);
        emojiMap.put("[elf621]", R.drawable.elf621);
        emojiMap.put("[elf622]", R.drawable.elf622);
        emojiMap.put("[elf623]", R.drawable.elf623);
        emojiMap.put("[elf624]", R.drawable.elf624);
        emojiMap.put("[elf625]", R.drawable.elf625);
        emojiMap.put("[elf626]", R.drawable.elf626);
        emojiMap.put("[elf627]", R.drawable.elf627);
        emojiMap.put("[elf628]", R.drawable.elf628);
        emojiMap.put("[elf629]", R.drawable.elf629);
        emojiMap.put("[elf630]", R.drawable.elf630);
        emojiMap.put("[elf631]", R.drawable.elf631);
        emojiMap.put("[elf632]", R.drawable.elf632);
        emojiMap.put("[elf633]", R.drawable.elf633);
        emojiMap.put("[elf634]", R.drawable.elf634);
        emojiMap.put("[elf635]", R.drawable.elf635);
        emojiMap.put("[elf636]", R.drawable.elf636);
        emojiMap.put("[elf637]", R.drawable.elf637);
        emojiMap.put("[elf638]", R.drawable.elf638);
        emojiMap.put("[elf639]", R.drawable.elf639);
        emojiMap.put("[elf640]", R.drawable.elf640);
        emojiMap.put("[elf641]", R.drawable.elf641);
        emojiMap.put("[elf642]", R.drawable.elf642);
        emojiMap.put("[elf643]", R.drawable.elf643);
        emojiMap.put("[elf644]", R.drawable.elf644);
        emojiMap.put("[elf645]", R.drawable.elf645);
        emojiMap.put("[elf646]", R.drawable.elf646);
        emojiMap.put("[elf647]", R.drawable.elf647);
        emojiMap.put("[elf648]", R.drawable.elf648);
        emojiMap.put("[elf649]", R.drawable.elf649);
        emojiMap.put("[elf650]", R.drawable.elf650);
        emojiMap.put("[elf651]", R.drawable.elf651);
        emojiMap.put("[elf652]", R.drawable.elf652);
        emojiMap.put("[elf653]", R.drawable.elf653);
        emojiMap.put("[elf654]", R.drawable.elf654);
        emojiMap.put("[elf655]", R.drawable.elf655);
        emojiMap.put("[elf656]", R.drawable.elf656);
        emojiMap.put("[elf657]", R.drawable.elf657);
        emojiMap.put("[elf658]", R.drawable.elf658);
        emojiMap.put("[elf659]", R.drawable.elf659);
        emojiMap.put("[elf660]", R.drawable.elf660);
        emojiMap.put("[elf661]", R.drawable.elf661);
        emojiMap.put("[elf662]", R.drawable.elf662);
        emojiMap.put("[elf663]", R.drawable.elf663);
        emojiMap.put("[elf664]", R.drawable.elf664);
        emojiMap.put("[elf665]", R.drawable.elf665);
        emojiMap.put("[elf666]", R.drawable.elf666);
        emojiMap.put("[elf667]", R.drawable.elf667);
        emojiMap.put("[elf668]", R.drawable.elf668);
        emojiMap.put("[elf669]", R.drawable.elf669);
        emojiMap.put("[elf670]", R.drawable.elf670);
        emojiMap.put("[elf671]", R.drawable.elf671);
        emojiMap.put("[elf672]", R.drawable.elf672);
        emojiMap.put("[elf673]", R.drawable.elf673);
        emojiMap.put("[elf674]", R.drawable.elf674);
        emojiMap.put("[elf675]", R.drawable.elf675);
        emojiMap.put("[elf676]", R.drawable.elf676);
        emojiMap.put("[elf677]", R.drawable.elf677);
        emojiMap.put("[elf678]", R.drawable.elf678);
        emojiMap.put("[elf679]", R.drawable.elf679);
        emojiMap.put("[elf680]", R.drawable.elf680);
        emojiMap.put("[elf681]", R.drawable.elf681);
        emojiMap.put("[elf682]", R.drawable.elf682);
        emojiMap.put("[elf683]", R.drawable.elf683);
        emojiMap.put("[elf684]", R.drawable.elf684);
        emojiMap.put("[elf685]", R.drawable.elf685);
        emojiMap.put("[elf686]", R.drawable.elf686);
        emojiMap.put("[elf687]", R.drawable.elf687);
        emojiMap.put("[elf688]", R.drawable.elf688);
        emojiMap.put("[elf689]", R.drawable.elf689);
        emojiMap.put("[elf690]", R.drawable.elf690);
        emojiMap.put("[elf691]", R.drawable.elf691);
        emojiMap.put("[elf692]", R.drawable.elf692);
        emojiMap.put("[elf693]", R.drawable.elf693);
        emojiMap.put("[elf694]", R.drawable.elf694);
        emojiMap.put("[elf695]", R.drawable.elf695);
        emojiMap.put("[elf696]", R.drawable.elf696);
        emojiMap.put("[elf697]", R.drawable.elf697);
        emojiMap.put("[elf698]", R.drawable.elf698);
        emojiMap.put("[elf699]", R.drawable.elf699);
        emojiMap.put("[elf700]", R.drawable.elf700);
        emojiMap.put("[elf701]", R.drawable.elf701);
        emojiMap.put("[elf702]", R.drawable.elf702);
        emojiMap.put("[elf703]", R.drawable.elf703);
        emojiMap.put("[elf704]", R.drawable.elf704);
        emojiMap.put("[elf705]", R.drawable.elf705);
        emojiMap.put("[elf706]", R.drawable.elf706);
        emojiMap.put("[elf707]", R.drawable.elf707);
        emojiMap.put("[elf708]", R.drawable.elf708);
        emojiMap.put("[elf709]", R.drawable.elf709);
        emojiMap.put("[elf710]", R.drawable.elf710);
        emojiMap.put("[elf711]", R.drawable.elf711);
        emojiMap.put("[elf712]", R.drawable.elf712);
        emojiMap.put("[elf713]", R.drawable.elf713);
        emojiMap.put("[elf714]", R.drawable.elf714);
        emojiMap.put("[elf715]", R.drawable.elf715);
        emojiMap.put("[elf716]", R.drawable.elf716);
        emojiMap.put("[elf717]", R.drawable.elf717);
        emojiMap.put("[elf718]", R.drawable.elf718);
        emojiMap.put("[elf719]", R.drawable.elf719);
        emojiMap.put("[elf720]", R.drawable.elf720);
        emojiMap.put("[elf721]", R.drawable.elf721);
        emojiMap.put("[elf722]", R.drawable.elf722);
        emojiMap.put("[elf723]", R.drawable.elf723);
        emojiMap.put("[elf724]", R.drawable.elf724);
        emojiMap.put("[elf725]", R.drawable.elf725);
        emojiMap.put("[elf726]", R.drawable.elf726);
        emojiMap.put("[elf727]", R.drawable.elf727);
        emojiMap.put("[elf728]", R.drawable.elf728);
        emojiMap.put("[elf729]", R.drawable.elf729);
        emojiMap.put("[elf730]", R.drawable.elf730);
        emojiMap.put("[elf731]", R.drawable.elf731);
        emojiMap.put("[elf732]", R.drawable.elf732);
        emojiMap.put("[elf733]", R.drawable.elf733);
        emojiMap.put("[elf734]", R.drawable.elf734);
        emojiMap.put("[elf735]", R.drawable.elf735);
        emojiMap.put("[elf736]", R.drawable.elf736);
        emojiMap.put("[elf737]", R.drawable.elf737);
        emojiMap.put("[elf738]", R.drawable.elf738);
        // This is the last key. Codes beyond it, such as [elf740], still match the EmojiSpans
        // pattern, but they resolve to -1 and stay as plain text.
        emojiMap.put("[elf739]", R.drawable.elf739);
    }

    /**
     * Returns the drawable id for key, or -1 when mapType is not 1 or the key is absent. For
     * example, type 1 with "[elf600]" gives R.drawable.elf600, while "[elf740]" gives -1. Unboxing
     * to int happens only after the null check, so a miss never throws.
     */
    public static int getEmojiResId(int mapType, String key) {
        Integer val = null;
        // The type is tested before the key is looked up, so no key can succeed under another
        // type.
        if (mapType == 1) {
            val = emojiMap.get(key);
        } else {
            // This logs once per lookup, so text holding five codes under a wrong type writes five
            // error lines.
            Log.e("DEBUG", "the emojiMap is null!!");
        }
        return val == null ? -1 : val;
    }

    /**
     * For type 1 this returns the shared map itself, not a copy; any other type gets null, so
     * callers must check before iterating.
     */
    public static ArrayMap<String, Integer> getEmojiMap(int type) {
        ArrayMap<String, Integer> map = null;
        if (type == 1) {
            map = emojiMap;
        } else {
            Log.e("DEBUG", "the emojiMap is null!!");
        }
        return map;
    }
}
