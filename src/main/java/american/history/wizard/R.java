package american.history.wizard;

public final class R {
    public static final class array {
        public static final int cat_array=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int addclick=0x7f020001;
        public static final int back=0x7f020002;
        public static final int backclick=0x7f020003;
        public static final int bubblyrect=0x7f020004;
        public static final int hintsoff=0x7f020005;
        public static final int hintson=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int index=0x7f020008;
        public static final int logo=0x7f020009;
        public static final int menuoff=0x7f02000a;
        public static final int menuon=0x7f02000b;
        public static final int paper=0x7f02000c;
        public static final int paperculled=0x7f02000d;
        public static final int remove=0x7f02000e;
        public static final int removeclick=0x7f02000f;
        public static final int squarelogo=0x7f020010;
        public static final int staroff=0x7f020011;
        public static final int staron=0x7f020012;
        public static final int underline=0x7f020013;
        public static final int vocabtag=0x7f020014;
    }
    public static final class id {
        public static final int definition=0x7f070001;
        public static final int difficulty=0x7f070002;
        public static final int hint=0x7f070003;
        public static final int word=0x7f070000;
        public static final int year=0x7f070004;
    }
    public static final class layout {
        public static final int addword=0x7f030000;
        public static final int succesful=0x7f030001;
    }
    public static final class raw {
        public static final int vocab=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int hint1=0x7f050002;
        public static final int hint2=0x7f050003;
        public static final int hint3=0x7f050004;
        public static final int hint4=0x7f050005;
    }
}
