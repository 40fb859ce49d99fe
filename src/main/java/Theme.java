/*
 * Central static registry for the look of the interface. It holds a set of prebuilt ItemAttributes
 * styles, a table mapping one-character codes to some of them, shared references to the display,
 * main screen and root canvas, two standard commands, and an image loader with an optional cache.
 * Every member is static, and the styles and table are built once during class initialization, in
 * declaration order. Styles refer to one another through key 1 of their extra arrays. Several
 * styles carry a bitmap-font resource path under key 38, which TextItem reads when the style is
 * applied.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Final and made only of static members, so it is used through the class name alone.
 */
public final class Theme {
    

    /**
     * Created lazily by the first loadImage call with cache set; it stays null until then, which
     * both loadImage and clearImageCache check.
     */
    public static Hashtable imageCache;

    //Plain Font
    public static final Font plainFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);

    //No Border
    public static final Backdrop noBorder=null;

    //No Background
    public static final Background noBackground=null;



    /**
     * Constructor arguments are positional. In every style here, the trailing short[] and Object[]
     * have equal lengths, so keys and values line up by position. Where key 38 appears, its value
     * is a .bmf resource path that TextItem.applyStyle reads with getString(38) to load a bitmap
     * font. This style is also the starting value of currentStyle.
     */
    public static final ItemAttributes defaultStyle=new ItemAttributes(0,0,0,0,1,1,
    1,1,1,1,0,0,
    null,plainFont,noBorder,noBackground,null,null);

    /*Used for Top Bar */
    public static final ItemAttributes topBarStyle=new ItemAttributes(
    0,0,0,5,
    2,2,2,2,2,2,
    2051, //mode
    0, //color
    new SolidPaint(0,false), //optional boarderPainter
    Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE), //optional font
    new ImagePaint(0xFFFFFF,"/RTLChat_top.png",3,0,0), //backgroundPainter
    null,
    null,null);

        //Small green bitmap font
    public static final ItemAttributes smallGreenStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0,
    Font.getDefaultFont(),
    null,null,
    new short[]{38},
    new Object[]{"/arial10green.bmf"});

    //Plazma Screen Background
    public static final ItemAttributes plazmaStyle=new ItemAttributes(
    0,0,0,0,2,2,2,2,2,2,
    49, //mode
    0, //color
    null, //optional boarderPainter
    plainFont, //optional font
    new ImagePaint(0xFFFFFF,"/plazmabg.jpg",3,0,0), //backgroundPainter
    null,
    new short[]{5,4,37},

    new Object[]{
    "equal",
    new Integer(1),
    ItemAttributes.YES
});

        //Dark teal bold small text
    public static final ItemAttributes midGreyStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,1987926,new SolidPaint(1987926,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL),
    null,null,null,null);

        //Small yellow bitmap font
    public static final ItemAttributes smallYellowStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0,Font.getDefaultFont(),
    null,null,
                    new short[]{38},
    new Object[]{"/arial10yellow.bmf"});

        //Translucent white box
    public static final ItemAttributes goldStyle=new ItemAttributes(
    20,20,20,20,15,15,5,5,5,5,
    2099, //mode
    0, //color
    null, //optional boarderPainter
    plainFont, //optional font
    new ColorBackdrop(0x96FFFFFF),
    null,
    new short[]{112},
    new Object[]{ItemAttributes.YES});


        //White Text Bold Item
    public static final ItemAttributes whiteStyle=new ItemAttributes(0,0,2,0,
    2,2,2,2,2,2,
    1, //mode
    0xFFFFFF, //color
    new SolidPaint(0xFFFFFF,false), //optional boarderPainter
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM), //optional font
    null,null,null,null);

        //Red Small Text
    public static final ItemAttributes redSmallStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0xFF0000,
    new SolidPaint(0xFF0000,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
    null,
    null,null,null);

        //Blue bitmap font on image background
    public static final ItemAttributes blueBgStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,0,Font.getDefaultFont(),
    new ImagePaint(0xFFFFFF,"/bgimg1.png",3,0,0),
    new Alignment(0,2),
    new short[]{58,144,59,38},
    new Object[]{
    new Integer(225),
    new Integer(210),
    new Integer(225),
    "/arialblue.bmf"});


                //Yellow Text
    public static final ItemAttributes yellowStyle=new ItemAttributes(1,1,1,1,1,1,1,1,1,1,
    3,0xFFFF00,new SolidPaint(0xFFFF00,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE),
    null,null,new short[]{7},
    new Object[]{new Integer(4)});


        //Style with an action handler
    public static final ItemAttributes okStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,0,null,plainFont,null,
    null,new short[]{39},
    new Object[]{new ActionHandler()});


        //Yellow Small Text
    public static final ItemAttributes yellowSmallStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,0xFFFF00,
    new SolidPaint(0xFFFF00,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
    null,
    null,null,null);

        //Two-tone panel background
    public static final ItemAttributes panelStyle=new ItemAttributes(
    0,0,0,0,2,2,2,2,2,2,
    0, //mode
    0, //color
    new SolidPaint(0,false), //optional boarderPainter
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE), //optional font
    new TwoToneFill(new SolidPaint(15659493,false),new SolidPaint(4618672,false),1),
    null,
    null,null);


        //Red Bold Text
    public static final ItemAttributes redTextStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0xFF0000,
    new SolidPaint(0xFF0000,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209},
    new Object[]{ItemAttributes.YES});

        //Red Bold Italic Text
    public static final ItemAttributes redBoldStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0xFF0000,
    new SolidPaint(0xFF0000,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD|Font.STYLE_ITALIC,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209},
    new Object[]{ItemAttributes.YES});

    //Red Default Text
    public static final ItemAttributes redDefaultStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0xFF0000,
    new SolidPaint(0xFF0000,false),Font.getDefaultFont(),
    null,null,new short[]{209},
    new Object[]{ItemAttributes.YES});

    //Red Italic Text
    public static final ItemAttributes redItalicStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0xFF0000,
    new SolidPaint(0xFF0000,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209},
    new Object[]{ItemAttributes.YES});

    //Red Bold Text
    public static final ItemAttributes redHeadingStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0xFF0000,
    new SolidPaint(0xFF0000,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209},
    new Object[]{ItemAttributes.YES});

    /**
     * mixedRedStyle refers to this style through key 1, and stylesByKey registers it under "4", so
     * it must stay declared above both. Java runs static initializers in text order, and a field
     * read before its own initializer has run is still null.
     */
    public static final ItemAttributes redCheckStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    2049,0xFF0000,
    new SolidPaint(0xFF0000,false),Font.getDefaultFont(),
    null,
    new Dropshadow(1321040,2,10,10),
    new short[]{209},
    new Object[]{ItemAttributes.YES});


        //Bold text in a yellow outline
    public static final ItemAttributes dropdownStyle=new ItemAttributes(
    0,0,2,0,2,2,2,2,2,2,
    2049, //mode
    0,
    new SolidPaint(0,false), //optional boarderPainter
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM), //optional font
    new Outline(new SolidPaint(0xFFFF00,false)),
    null,null,null);


        //Two-tone list frame
    public static final ItemAttributes listStyle=new ItemAttributes(
    0,0,0,0,1,1,1,1,1,1,
    51, //mode
    0, //color
    new SolidPaint(0,false), //optional boarderPainter
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE), //optional font
    new TwoToneFill(new SolidPaint(4618672,false),new SolidPaint(4618672,false),1),
    null,
    null,null);

        //Tab style
    public static final ItemAttributes tabStyle=new ItemAttributes(
    0,0,0,0,2,2,2,2,2,2,
    0,0,
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
    new Outline(new SolidPaint(0xFFFF00,false)),
    new Alignment(0,1),
    new short[]{27,28,29,30,31},
    new Object[]{new Integer(160),
    new Integer(10),
    ItemAttributes.NO,
    new SolidPaint(0,false),
    "|"});

        //Glow background
    public static final ItemAttributes bubbleStyle=new ItemAttributes(
    20,20,0,0,1,1,1,1,1,1,
    2049, //mode
    0,
    new SolidPaint(0,false), //optional boarderPainter
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL), //optional font
    new Glow(0xFFFF00,0x008000,0,0,100,true),
    null,null,null);




        //Small Tab style
    public static final ItemAttributes smallTabStyle=new ItemAttributes(
    0,0,0,0,1,1,1,1,1,1,0,0,
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
    new Outline(new SolidPaint(15659493,false)),
    new Alignment(0,2),
    new short[]{27,28,29,30,32,31},
    new Object[]{new Integer(225),
    new Integer(8),
    ItemAttributes.NO,
    new SolidPaint(0,false),
    ItemAttributes.YES,
    "|"});


        //Bold Mixed Text
    public static final ItemAttributes mixedStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0,
    new SolidPaint(0,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209,1},
    new Object[]{ItemAttributes.YES,redHeadingStyle});

        //Generic Mixed Text
    public static final ItemAttributes mixedSmallStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,0,0,
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
    new Outline(new SolidPaint(15659493,false)),
    new Alignment(0,2),
    new short[]{27,28,29,30,32,31,1},
    new Object[]{new Integer(225),
    new Integer(8),
    ItemAttributes.NO,
    new SolidPaint(0,false),
    ItemAttributes.YES,
    "|",smallTabStyle});

        //Glow Tab style
    public static final ItemAttributes tabSmallStyle=new ItemAttributes(
    0,0,0,0,2,2,2,2,2,2,0,0,
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
    new Glow(0xFFFF00,0x008000,0,0,100,true),
    new Alignment(0,1),
    new short[]{27,28,29,30,32,31,1},
    new Object[]{new Integer(160),
    new Integer(10),
    ItemAttributes.NO,
    new SolidPaint(0,false),
    ItemAttributes.YES,
    "|",tabStyle});

        //List on plazma background
    public static final ItemAttributes plazmaListStyle=new ItemAttributes(0,0,0,0,
    2,2,2,2,2,2,
    51, //mode
    0, //color
    null, //optional boarderPainter
    plainFont, //optional font
    new ImagePaint(0xFFFFFF,"/plazmabg.jpg",3,0,0), //backgroundPainter
    null,
    new short[]{1,5,4,37},
    new Object[]{
    listStyle,
    "equal",
    new Integer(1),
    ItemAttributes.YES});

        //Mixed Text with drop shadow
    public static final ItemAttributes mixedRedStyle=new ItemAttributes(0,0,0,0,
    2,2,2,2,2,2,
    2049, //mode
    0, //color
    new SolidPaint(0,false), //optional boarderPainter
    Font.getDefaultFont(), //optional font
    null,
    new Dropshadow(1987926,1,10,10),
    new short[]{209,1},
    new Object[]{ItemAttributes.YES,redCheckStyle});

        //Container with margin and scroll effect
    public static final ItemAttributes avatarStyle=new ItemAttributes(
    2,0,0,0,2,2,2,2,2,2,
    0, //mode
    0xFFFFFF, //color
    new SolidPaint(0xFFFFFF,false), //optional boarderPainter
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL), //optional font
    new Margin(0,10,10,0,2),
    null,
    new short[]{1,16,39,},
    new Object[]{
    dropdownStyle,
    new SolidPaint(0,false),
    new ScrollItem(),});

        //Chatroom Icon Screen Style
    public static final ItemAttributes chatroomIconStyle=new ItemAttributes(
    1,1,1,1,
    20,
    1,1,1,1,
    1,
    1,
    0xFFFF00,
    new SolidPaint(0xFFFF00,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL),
    null,
    null,
    new short[]{7,6,1,},
    new Object[]{
    new Integer(0),
    "/chatroomIcon.png",
    bubbleStyle});


        //List on plazma background
    public static final ItemAttributes plazmaMessageStyle=new ItemAttributes(
    0,0,0,0,2,2,2,2,2,2,
    51, //mode
    0, //color
    null, //optional boarderPainter
    plainFont, //optional font
    new ImagePaint(0xFFFFFF,"/plazmabg.jpg",3,0,0), //backgroundPainter
    null,
    new short[]{1,5,4,37},
    new Object[]{
    listStyle,
    "equal",
    new Integer(1),
    ItemAttributes.YES});

        //Bold Italic Mixed Text
    public static final ItemAttributes boldAltStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,0,
    new SolidPaint(0,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD|Font.STYLE_ITALIC,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209,1},
    new Object[]{ItemAttributes.YES,redBoldStyle});

        //Italic Mixed Text
    public static final ItemAttributes italicAltStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,0,new SolidPaint(0,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209,1},
    new Object[]{ItemAttributes.YES,redItalicStyle});

        //Blue Bold Mixed Text
    public static final ItemAttributes blackRedStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,255,new SolidPaint(255,false),
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM),
    null,
    null,new short[]{209,1},
    new Object[]{ItemAttributes.YES,redTextStyle});

        //Normal Mixed Text
    public static final ItemAttributes defaultAltStyle=new ItemAttributes(0,0,0,0,1,1,1,1,1,1,
    0,0,
    new SolidPaint(0,false),
    Font.getDefaultFont(),
    null,
    null,new short[]{209,1},
    new Object[]{ItemAttributes.YES,redDefaultStyle});

    /**
     * Starts as defaultStyle, which is already built because it is declared above; nothing in this
     * class changes it afterwards.
     */
    public static ItemAttributes currentStyle = defaultStyle;
    /**
     * Maps the codes "0" to "9" and "A" to eleven styles. These eleven are exactly the styles that
     * other styles here refer to under key 1. An initial capacity of 37 leaves ample room above
     * eleven entries.
     */
    public final static Hashtable stylesByKey=new Hashtable(37);
    static{
    // This block sits after every style field, so each value is already built; Hashtable.put
    // throws NullPointerException on a null value, which any field declared below the block would
    // still be.
    stylesByKey.put("0",redHeadingStyle);
    stylesByKey.put("1",smallTabStyle);
    stylesByKey.put("2",tabStyle);
    stylesByKey.put("3",listStyle);
    stylesByKey.put("4",redCheckStyle);
    stylesByKey.put("5",dropdownStyle);
    stylesByKey.put("6",bubbleStyle);
    stylesByKey.put("7",redBoldStyle);
    stylesByKey.put("8",redItalicStyle);
    stylesByKey.put("9",redTextStyle);
    // Keys are Strings, so a lookup must use a one-character String such as "A"; a Character key
    // finds nothing.
    stylesByKey.put("A",redDefaultStyle);
}

    /**
     * Shared root canvas reference; this class only declares it, so it stays null until something
     * assigns it.
     */
    public static BaseCanvas rootContainer;

    /**
     * Shared Display handle, null until assigned; nothing in this class reads it.
     */
    public static Display display;

    /**
     * Main screen reference, likewise declared here and never assigned in this class.
     */
    public static MainScreen mainScreen;

    /**
     * Shared OK command; its priority of 2 ranks it ahead of cancelCommand's 3, since a lower
     * number means a higher priority in LCDUI.
     */
    public static final Command okCommand = new Command( "OK", Command.OK, 2 );
    /**
     * Shared Cancel command of type Command.CANCEL at priority 3.
     */
    public static final Command cancelCommand = new Command( "Cancel", Command.CANCEL, 3 );

    /**
     * Returns a cached image for source if there is one; otherwise it loads the image from the
     * application's resources, for example "/plazmabg.jpg", and stores it only when cache is true.
     */
    final public static Image loadImage(String source,Object debugObj,boolean cache) throws IOException{
    Image ret=null;
    // The cache is checked even when cache is false, so an image cached by an earlier call comes
    // back without reloading.
    if(imageCache!=null){
    // Hashtable.get gives null for an absent key, which falls through to loading.
    ret=(Image)imageCache.get(source);
    if(ret!=null)
    return ret;
}

    // Throws IOException when the resource cannot be loaded; the exception propagates and nothing
    // is cached.
    ret=Image.createImage(source);

    // Only calls with cache set to true create and fill the table; with cache false, each call for
    // an uncached source builds a new Image.
    if(cache){
    // Created on the first caching call, with the default capacity.
    if(imageCache==null)
    imageCache=new Hashtable();
    // A second cached load of the same source never reaches this line, because the lookup above
    // returns first, so put never replaces an entry.
    imageCache.put(source,ret);
}
    return ret;
}

    /**
     * Empties the cache but keeps the table, so later caching loads reuse it; images already
     * returned stay referenced by whoever holds them.
     */
    public final static void clearImageCache(){
    // Nothing to clear while no caching load has happened.
    if(imageCache!=null)
    imageCache.clear();
}
}
