package welmenex.dustdigger_droid;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f050000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int back=0x7f020001;
        public static final int backgnd=0x7f020002;
        public static final int blocks_128=0x7f020003;
        public static final int blocks_16=0x7f020004;
        public static final int blocks_32=0x7f020005;
        public static final int blocks_64=0x7f020006;
        public static final int bubble=0x7f020007;
        public static final int completed=0x7f020008;
        public static final int gameover=0x7f020009;
        public static final int giveup=0x7f02000a;
        public static final int grayed_128=0x7f02000b;
        public static final int grayed_16=0x7f02000c;
        public static final int grayed_32=0x7f02000d;
        public static final int grayed_64=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int joypad=0x7f020010;
        public static final int key_128=0x7f020011;
        public static final int key_16=0x7f020012;
        public static final int key_32=0x7f020013;
        public static final int key_64=0x7f020014;
        public static final int magminus=0x7f020015;
        public static final int magplus=0x7f020016;
        public static final int menuicon=0x7f020017;
        public static final int music=0x7f020018;
        public static final int mute=0x7f020019;
        public static final int quit=0x7f02001a;
        public static final int start=0x7f02001b;
        public static final int syms_128=0x7f02001c;
        public static final int syms_16=0x7f02001d;
        public static final int syms_32=0x7f02001e;
        public static final int syms_64=0x7f02001f;
        public static final int title=0x7f020020;
    }
    public static final class id {
        public static final int PlayfieldView=0x7f080000;
        public static final int about=0x7f08000b;
        public static final int back=0x7f080004;
        public static final int baselayout=0x7f080001;
        public static final int giveup=0x7f080006;
        public static final int joypad=0x7f080005;
        public static final int magminus=0x7f080008;
        public static final int magplus=0x7f080007;
        public static final int mainMenu=0x7f080002;
        public static final int music=0x7f080009;
        public static final int quit=0x7f08000a;
        public static final int start=0x7f080003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int transmenu=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
        public static final int menu_bar_style=0x7f070001;
    }
    public static final class raw {
        public static final int braindust=0x7f040000;
        public static final int death=0x7f040001;
        public static final int diamond=0x7f040002;
        public static final int gotit=0x7f040003;
        public static final int grab=0x7f040004;
        public static final int over=0x7f040005;
        public static final int pointup=0x7f040006;
        public static final int stone=0x7f040007;
    }
    public static final class string {
        public static final int StrAbout=0x7f060005;
        public static final int StrAppAbout=0x7f06000e;
        public static final int StrAppLoading=0x7f060022;
        public static final int StrBack=0x7f060002;
        public static final int StrDiamonds=0x7f060023;
        public static final int StrExit=0x7f060003;
        public static final int StrGiveUp=0x7f060004;
        public static final int StrInto1a=0x7f060014;
        public static final int StrInto1b=0x7f060015;
        public static final int StrInto2a=0x7f060016;
        public static final int StrInto2b=0x7f060017;
        public static final int StrInto3a=0x7f060018;
        public static final int StrInto3b=0x7f060019;
        public static final int StrInto4a=0x7f06001a;
        public static final int StrInto4b=0x7f06001b;
        public static final int StrInto5a=0x7f06001c;
        public static final int StrInto5b=0x7f06001d;
        public static final int StrInto6a=0x7f06001e;
        public static final int StrInto6b=0x7f06001f;
        public static final int StrInto7a=0x7f060020;
        public static final int StrInto7b=0x7f060021;
        public static final int StrJoypad=0x7f060008;
        public static final int StrLevel1=0x7f06000f;
        public static final int StrLevel2=0x7f060010;
        public static final int StrLevel3=0x7f060011;
        public static final int StrLevel4=0x7f060012;
        public static final int StrLevel5=0x7f060013;
        public static final int StrMagMinus=0x7f06000c;
        public static final int StrMagPlus=0x7f06000b;
        public static final int StrMenu=0x7f06000d;
        public static final int StrMusic=0x7f060009;
        public static final int StrNotify=0x7f060006;
        public static final int StrOK=0x7f060007;
        public static final int StrSound=0x7f06000a;
        public static final int StrStart=0x7f060001;
        public static final int app_name=0x7f060000;
    }
}
