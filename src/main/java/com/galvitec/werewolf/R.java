package com.galvitec.werewolf;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
        public static final int leftfadein=0x7f040002;
        public static final int rightfadeout=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070000;
    }
    public static final class drawable {
        public static final int cardshape=0x7f020000;
        public static final int detective=0x7f020001;
        public static final int doctor=0x7f020002;
        public static final int imagebackground=0x7f020003;
        public static final int tablebackground=0x7f020004;
        public static final int titlesmall=0x7f020005;
        public static final int topshape=0x7f020006;
        public static final int villager=0x7f020007;
        public static final int werewolf=0x7f020008;
        public static final int werewolficon=0x7f020009;
    }
    public static final class id {
        public static final int attribution=0x7f090023;
        public static final int background=0x7f09001e;
        public static final int buttons=0x7f090008;
        public static final int card=0x7f090010;
        public static final int cardborder=0x7f09001d;
        public static final int cardimage=0x7f090014;
        public static final int cardshape=0x7f09001c;
        public static final int cardtext=0x7f090015;
        public static final int drawer=0x7f09000f;
        public static final int handle=0x7f090013;
        public static final int handlecontainer=0x7f090011;
        public static final int instructions=0x7f090012;
        public static final int moderatorbutton=0x7f09001a;
        public static final int moderatorswitch=0x7f090017;
        public static final int moderatortable=0x7f090018;
        public static final int new_game=0x7f090021;
        public static final int passtext=0x7f090016;
        public static final int pickerbox=0x7f09000d;
        public static final int playerbox=0x7f090002;
        public static final int playerpicker=0x7f090004;
        public static final int playerswitch=0x7f09000e;
        public static final int rules=0x7f09001b;
        public static final int show_rules=0x7f090022;
        public static final int showrules=0x7f09000b;
        public static final int startgame=0x7f09000c;
        public static final int tableLayout1=0x7f090000;
        public static final int title=0x7f090001;
        public static final int toggledetective=0x7f090007;
        public static final int toggledoctor=0x7f090006;
        public static final int toggles=0x7f090003;
        public static final int topborder=0x7f090020;
        public static final int topshape=0x7f09001f;
        public static final int werewolfbox=0x7f090005;
        public static final int werewolflabel=0x7f090009;
        public static final int werewolfpicker=0x7f09000a;
        public static final int wolfsound=0x7f090019;
    }
    public static final class layout {
        public static final int gamepicker=0x7f030000;
        public static final int main=0x7f030001;
        public static final int moderator=0x7f030002;
        public static final int rules=0x7f030003;
    }
    public static final class menu {
        public static final int moderatormenu=0x7f080000;
        public static final int newgame=0x7f080001;
    }
    public static final class raw {
        public static final int wolf1=0x7f050000;
        public static final int wolf2=0x7f050001;
        public static final int wolf3=0x7f050002;
        public static final int wolf4=0x7f050003;
        public static final int wolf5=0x7f050004;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int attribution=0x7f060017;
        public static final int attribution_menu=0x7f060018;
        public static final int detective=0x7f060006;
        public static final int doctor=0x7f060004;
        public static final int done=0x7f060016;
        public static final int hello=0x7f060000;
        public static final int hideyourcard=0x7f060008;
        public static final int lookatyourcard=0x7f060007;
        public static final int moderator_disambiguate=0x7f060013;
        public static final int moderatoreyes=0x7f06000d;
        public static final int moderatorpass=0x7f06000f;
        public static final int new_game=0x7f06000e;
        public static final int pass=0x7f060009;
        public static final int peek=0x7f060002;
        public static final int players=0x7f06000a;
        public static final int resetno=0x7f060012;
        public static final int resetprompt=0x7f060010;
        public static final int resetyes=0x7f060011;
        public static final int rules=0x7f060019;
        public static final int showrules=0x7f060015;
        public static final int startgame=0x7f06000c;
        public static final int villager=0x7f060005;
        public static final int werewolf=0x7f060003;
        public static final int werewolves=0x7f06000b;
        public static final int wolfsound=0x7f060014;
    }
}
