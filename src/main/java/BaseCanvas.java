/*
 * A full-screen canvas base that draws its own title, header bars, scrolling item list, pop-up
 * command menu and soft key labels, rather than using the platform's screen furniture. Layout is
 * computed lazily on the first showNotify through layout() and layoutContent(), which derive the
 * content rectangle from padding, header heights and the soft key bar position. paint then draws,
 * in order: the backdrop, the title, the clipped content, the overlay, the open menu, the labels
 * and the scroll arrows. Added commands are split between an OK command, a right soft key command
 * for back-type commands, and a priority-ordered list mirrored item for item by the pop-up menu.
 * Commands are dispatched through a router that offers them to the focused item chain before the
 * outer listener. Key handling, painting and animation updates all synchronize on one private
 * lock.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public abstract class BaseCanvas extends Canvas implements Paintable {	
	/**
	 * Guards the layout and menu state that paint, updateAnimations and the three key handlers
	 * share; each of them runs its body inside a synchronized block on this object.
	 */
	private final Object lock = new Object();
	
	// styling
    public FormBase title;
	/**
	 * When true, paint starts the backdrop below the title and shortens it by titleHeight, so the
	 * title sits over whatever is drawn behind the canvas.
	 */
	private boolean titleOverlay;
	private FormBase topBar;
	/**
	 * topBarHeight, titleHeight and subtitleHeight are summed by layoutContent into the header
	 * band that pushes contentY down.
	 */
	public int topBarHeight;
	public int titleHeight; 
    public Backdrop background;
    public Background overlay;
    public ItemAttributes style;
    
	// layout variables
    public int contentBottom;
    /**
     * Top edge of the drawn soft key bar. It is height until layout() measures the font, and then
     * height - softKeyHeight.
     */
    public int softKeyY;
    /**
     * Fixed at 240 by the constructor; sizeChanged updates only height.
     */
    public final int width;
    private CommandRouter commandRouter;
    public ItemList mainMenu;        
    private boolean centerAligned;
    private boolean rightAligned;
    private boolean centerVertical;
    private boolean bottomAligned;
    private boolean fitWidth;
    private boolean fitHeight;
    private boolean initialized;
    public int height;
    public int softKeyHeight;
    private boolean bottomAnchored;
    
    // command management
    private Command okCommand;
    /**
     * Non-null only while the menu holds exactly one entry. The left soft key then fires it
     * directly instead of opening the menu.
     */
    private Command leftCommand;
    private String leftLabel;
    private Command rightCommand;
    private String rightLabel;
    /**
     * Created together with commandList on the first added command. Entry i of this menu always
     * shows command i of commandList, because every insert, add and removeAt in this class is
     * applied to both at the same index.
     */
    private ItemList softKeyMenu;
    private CommandList commandList;
    /**
     * Commands added on behalf of the focused item, so that unfocusItem can remove only those.
     */
    private CommandList savedCommands;
    /**
     * While true, key presses, repeats, releases and animation updates go to softKeyMenu instead
     * of mainMenu.
     */
    private boolean menuOpen;        

    // softkey pop-up menu / current item focused by global view
    private Font font;
	private int textColor = 0x000000;
	/**
	 * The bar is filled with this color unless it equals 0xffffffff; layout() may replace it from
	 * the styles.
	 */
	private int softKeyColor = 0xffffff;
	private FormBase focusedItem;
	
    // scrollbar
    private boolean showScrollArrows;
	private boolean canScrollUp;
	private boolean canScrollDown;
	private int scrollArrowColor;
	private int arrowX;
	private int arrowY;
	private int arrowWidth;
	private int arrowHeight;
	/**
	 * Cleared by setFullScreenMode(true). It then hides the title and the soft key labels unless
	 * the menu is open.
	 */
	private boolean softKeysVisible = true;
	
	// subtitle text support
	private TextItem subtitle;
	/**
	 * Tells paint whether to draw the subtitle. It is set by setSubtitle, and null text clears it.
	 */
	private boolean hasSubtitle;
	public int subtitleHeight;
	
	/**
	 * Content rectangle produced by layoutContent and consumed by paintContent.
	 */
	public int contentX;
	public int contentY;
	public int contentWidth;
	public int contentHeight;
	
	// padding
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	
	// transition effect & rendering
	private boolean showTransition;
	private Image snapshot;
	private Backdrop transitionOverlay;
	
	/**
	 * Notified through onAttached by requestRepaint, at most once until keyPressed clears
	 * repaintPending.
	 */
	public ParentListener screenListener;
	
	private boolean repaintPending;
	
	// routes commands to the focused item before the outer listener
	private static abstract class CommandRouter implements CommandListener {
		public CommandListener nextListener;
	}
	        
    /**
     * Starts from an assumed 240x320 screen with contentBottom and softKeyY both at the bottom;
     * layout() replaces these on first show. The style is only stored here; applyStyle runs in
     * layout(), so padding is still zero when setTitle measures the title.
     */
    public BaseCanvas(String title, ItemAttributes style, boolean showMenu) {
    	// Calls super directly because this class overrides setFullScreenMode to mean "hide the
    	// drawn soft keys"; the platform canvas itself is always full screen.
    	super.setFullScreenMode(true);
    	
    	// set initial sizing
        height = 320;
        contentBottom = height;
        softKeyY = contentBottom;
        width = 240;
        
        // layout for scrollable list of items
        if ( showMenu ) {
            mainMenu = new ItemList(true); 
            mainMenu.owner = this;
            mainMenu.focused = true;
        }
        
        // apply canvas style if provided
        if ( style != null ) {
        	this.style = style;
        }
        
        // Dispatch order: first the focused item, if its own command list contains the command;
        // then, for an ItemList, each nested sub item in turn; then the outer listener. The first
        // handler whose list contains the command consumes it.
        commandRouter = new CommandRouter() {
            private final BaseCanvas canvas = BaseCanvas.this;
			public void commandAction(Command c, Displayable d) {
                FormBase item = canvas.getFocusedItem();
                if( item != null && item.handler != null
                	&& item.commands != null ) {
					if ( item.commands.contains(c) ) {
                		item.handler.handleCommand(c, item);
                		return;
					} 
                }
                if ( item instanceof ItemList ) {
                    FormBase current = ((ItemList)item).getSubItem();
                    while ( current != null ) {
                        if ( current.handler != null
                            && current.commands != null ) {
                            if ( current.commands.contains(c) ) {
                                current.handler.handleCommand(c, current);
                                return;
                            }
                        } 
                        // Only an ItemList has a sub item, so the walk ends at the first non-list
                        // item, or when a list has no sub item.
                        if ( !(current instanceof ItemList) )
                        	current = null;
                        else
                        	current = ((ItemList)current).getSubItem();
                    }
                }
                if( nextListener != null )
                    nextListener.commandAction(c, d);
            }
        };
        
        // set main title (if any)
        setTitle(title);
    }
    
    // calculate layout on initial show()
	private void layout() {
		boolean newScreen = false;
        if ( Theme.mainScreen == null ) {
        	Theme.mainScreen = new MainScreen();
        	newScreen = true;
        }
        
		int fontHeight;
		if ( style != null ) 
			applyStyle(style);
		
		// apply pop-up menu style
    	Integer integer;
		if ( Theme.avatarStyle != null ) {
			integer = null;
			
			// prefer the canvas style's color over the avatar style's
			if ( style != null )
				integer = style.getInteger(16);
			// The canvas style's value for this key wins; the avatar style is the fallback, and
			// the default color stays if neither defines one.
			if ( integer == null ) 
				integer = Theme.avatarStyle.getInteger(16);
			if ( integer != null ) 
				softKeyColor = integer;
			
			// use the style for our menu
    		textColor = Theme.avatarStyle.getTextColor();
    		if ( Theme.avatarStyle.font != null )
    			font = Theme.avatarStyle.font;
    		else font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    	} else {
    		// default style (black text)
    		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    	}
    	fontHeight = font.getHeight();
    	fontHeight += 2;
		// The soft key bar is the font height plus 2, and each arrow is a square of the same size
		// centred horizontally.
		softKeyHeight = fontHeight;
    	arrowWidth = arrowHeight = fontHeight;
    	arrowX = (width>>1) - (arrowWidth>>1);	
    	// The minus binds before the shift. Example: font height 14 gives bar 16, arrowX = 120 - 8
    	// = 112, offset (16 - 33) >> 1 = -9, so arrowY = 320 - 16 - 9 = 295, which puts the arrows
    	// just above the bar.
    	fontHeight =  (fontHeight-((arrowHeight<<1)+1) >> 1);
		arrowY = height-softKeyHeight+fontHeight;
    	
    	// update menu/leftright labels if needed
		updateSoftKeyLabels();	
		
		// arrange layout state
		int finalHeight = contentBottom;
		int sky = softKeyY;
		int diff = sky - finalHeight;
		softKeyY = height - softKeyHeight;
		contentBottom = softKeyY - diff;
				
		// initialize the main menu if any
		if ( mainMenu != null ) {
			mainMenu.owner = this;
		}
	
		layoutContent(0,0,this.width,contentBottom);
	
        // Only the call that created the shared MainScreen starts it, and only after this canvas
        // is fully laid out.
        if ( newScreen ) Theme.mainScreen.start();
		initialized = true;
	}
	
	/**
	 * Applies the left, right and top padding and the header band; the clip height loses only the
	 * top padding and the headers. Example: clip 240x304, padding 4 left, 4 right and 6 top, title
	 * 20 → contentX 4, contentY 26, contentWidth 232, contentHeight 278.
	 */
	public void layoutContent(int clipX,int clipY,int clipW,int clipH) {		
		int x = 0;
		int y = 0;
		int w = clipW;
		int h = clipH;
		
		x += clipX + paddingLeft;
		w -= paddingLeft + paddingRight;
		y += clipY + paddingTop;
		h -= paddingTop;
		
		int headerHeight = titleHeight+topBarHeight+subtitleHeight;
		y += headerHeight;
		h -= headerHeight;
		
		contentX = x;
		contentY = y;
		contentWidth = w;
		contentHeight = h;						
		
		if ( mainMenu != null )
			mainMenu.setMaxHeight(h);
	}
	// lays out on first show and prepares the items for display
	public void showNotify() {	
		try {
			if ( !initialized ) layout();
			
			// take a snapshot of the screen currently displayed
			if ( showTransition ) {
				// The displayable still current during showNotify is the outgoing screen. It is
				// rendered into the reusable snapshot only when it can paint itself and is not
				// this canvas.
				Displayable next = Theme.display.getCurrent();
				if ( next != this && next instanceof Paintable ) {
					if ( snapshot == null )
						snapshot = Image.createImage(width,height);
					Graphics g = snapshot.getGraphics();
					((Paintable)next).paint(g);
					transitionOverlay = new ColorBackdrop(0xaa000000);
				}
			}
			
			// register with rendering system
			FormBase[] items = getItems();
			// getItems returns none by default; subclasses return the items to attach and show.
			for ( int i=0; i < items.length; i++ ) {
				FormBase item = items[i];
				item.owner = this;		
				item.show();
			}
			if ( mainMenu != null ) {
				mainMenu.show();
			}
			// the focused item may have added or removed commands
			updateSoftKeyLabels();

			// show in fullscreen (implemented manually)
			super.setFullScreenMode(true);
			
			// lay out the items that are not laid out yet
			int w = width;
			w -= paddingLeft + paddingRight;
			// Only the list that paint will draw is laid out, passing the padded width as both
			// size arguments.
			if ( menuOpen ) {
				if ( !softKeyMenu.laidOut )
					softKeyMenu.resize(w, w);
			}
			else {
				if ( mainMenu != null && !mainMenu.laidOut )
					mainMenu.resize(w, w);
			}
			if ( title != null && !title.laidOut ) {
				title.resize(w, w);
			}
			
			// update content size (for proper positioning)
			layoutContent(0,0,this.width,contentBottom);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		// update our rootContainer variable
		Theme.rootContainer = this;
	}
    public void hideNotify() {
		// release the transition snapshot
		snapshot = null;
		transitionOverlay = null;
    	
    	FormBase[] items = getItems();
        for ( int i=0; i < items.length; i++ ) {
        	FormBase item = items[i];
        	item.hide();
        }
        if ( mainMenu != null ) {
        	mainMenu.hide();
        }
    }
	
	/**
	 * Releases the previous style only when a different one replaces it, and then copies its
	 * backdrop, overlay, padding and layout flags.
	 */
	public void applyStyle(ItemAttributes style) {
		if ( style != this.style && this.style != null )
			this.style.release();
		this.style = style;
		this.background = style.backdrop;
       	this.overlay = style.overlay;
       	paddingTop  = style.paddingTop;
		paddingBottom = style.paddingBottom;
		paddingLeft  = style.paddingLeft;
		paddingRight = style.paddingRight;
		
		if ( mainMenu != null )
			mainMenu.applyStyle(style,true);
		// Layout flags are the Item.LAYOUT_ bits: SHRINK means fit width and VSHRINK fit height.
		// The centered checks come first because they include the bits of the single-side ones.
		centerVertical = (style.layoutFlags&Item.LAYOUT_VCENTER)==Item.LAYOUT_VCENTER;
    	bottomAligned = !centerVertical && (style.layoutFlags&Item.LAYOUT_BOTTOM)==Item.LAYOUT_BOTTOM;
		centerAligned = (style.layoutFlags&Item.LAYOUT_CENTER)==Item.LAYOUT_CENTER;
		rightAligned = !centerAligned && (style.layoutFlags&Item.LAYOUT_RIGHT)==Item.LAYOUT_RIGHT;
		fitWidth = (style.layoutFlags&Item.LAYOUT_SHRINK)==Item.LAYOUT_SHRINK;
		fitHeight = (style.layoutFlags&Item.LAYOUT_VSHRINK)==Item.LAYOUT_VSHRINK;
		
		// compute title size
		if ( title != null && title.laidOut  ) {
			title.laidOut = false;
			int w = width;
			w -= paddingLeft + paddingRight;
			titleHeight = title.measureHeight(w,w);
		}
		
		// transition effect flag
		Boolean boolObj = style.getBoolean(116);
		// The transition flag changes only if the style defines it; otherwise the previous setting
		// stays.
		if ( boolObj != null )
			this.showTransition = boolObj.booleanValue();
	}
	
	// handle animation frame
	public boolean updateAnimations() {
		// only update after layout()
		if ( !initialized ) return false;
		
		// handle animation timing
		synchronized ( lock ) {        	
		    try {
		    	boolean dirty = false;
		    	if ( background != null )
		    		dirty = background.update();
		        // Only the list on screen animates: the menu while open, otherwise the main list.
		        if ( menuOpen )
		        	dirty |= softKeyMenu.updateAnimations();
		        else if ( this.mainMenu != null )
		        	dirty |= mainMenu.updateAnimations();
		        if ( title != null )
		        	dirty |= title.updateAnimations();
		        return dirty;
		    } catch ( Exception exp ) {
		    }
		    return false;
		}
	}
	/**
	 * Draws back to front under the lock, so animation updates cannot change list state mid-frame.
	 */
	public void paint(Graphics g) {
		// protect screen from animation thread
		synchronized ( lock ) {
			// render the frame background elements
			if ( this.showTransition && snapshot != null ) {
				g.drawImage(snapshot,0,0,Graphics.TOP|Graphics.LEFT);
				transitionOverlay.paint(0,0,width,contentBottom,g);
			}
			
			int paintWidth = width - paddingLeft - paddingRight;
			int paintLeft = paddingLeft;
			int paintRight = paintLeft + paintWidth;
			
			int paintHeight = height - paddingTop - paddingBottom;
			int paintTop = paddingTop;
			
			// Shrinks the frame to the main list's measured width, then positions it. Example:
			// width 240, no padding, list 160 → centred gives paintLeft 40 and paintRight 200;
			// right-aligned gives paintLeft 80.
			if ( this.fitWidth ) {
				// if the screen has items, resize to fit their content
				int w = contentWidth;
				if ( mainMenu != null ) {
					w = mainMenu.measureWidth(paintWidth,paintWidth);
					if ( title != null && title.width > w ) {
						titleHeight = title.measureHeight(w,w);						
					}
				}
				paintWidth = w;
				if ( rightAligned )
					paintLeft = paintRight - paintWidth;
				else if ( centerAligned ) {
					paintLeft = (width-paintWidth)/2;
					paintRight = width - paintLeft;
				} else {
					paintRight = paintLeft + paintWidth;
				}
			} 
	    	// Frame height becomes list height plus title. Example: contentBottom 304, no padding,
	    	// paintHeight 100 → bottom-aligned paintTop 203, centred paintTop 102.
	    	if ( fitHeight ) {	            		
	    		int h = contentHeight;
	    		if ( mainMenu != null ) {
	    			h = mainMenu.measureHeight(paintWidth,paintWidth);
	    		}
	    		paintHeight = h + titleHeight;
	    		if ( this.bottomAligned )
	    			paintTop = (contentBottom - (paddingBottom+paintHeight+1));
	    		else if ( this.centerVertical )
	    			paintTop = (contentBottom - (paddingBottom+paddingTop+paintHeight))/2;
	    	}
			
			// backdrop fills the content area
			if ( background != null ) {
				int h = paintHeight;
				int y = paintTop;
				// An anchored backdrop always reaches contentBottom, whatever height was fitted.
				if ( bottomAnchored ) 
					h = contentBottom - paddingTop - paddingBottom +1;
				if ( titleOverlay ) {
					h -= titleHeight;
					y += titleHeight;
				}
				background.paint(paintLeft,y,paintWidth,h,g);
			} else {
				int h = paintHeight;
				int y = paintTop;
				if ( bottomAnchored ) 
					h = contentBottom - paddingTop - paddingBottom +1;
				if ( titleOverlay ) {
					h -= titleHeight;
					y += titleHeight;
				}
				// Without a backdrop the frame area is filled white.
				g.setColor(0xffffff);				
				g.fillRect(paintLeft, y, paintWidth, h);
			} 
				
			// title items overlay the backdrop
			int y = paintTop;
			// The title is drawn only while soft keys are visible; the top bar is always drawn and
			// records its y.
			if ( this.title != null && softKeysVisible ) {		
				title.paint(paintLeft,y,paintLeft,paintRight,g);
				y += titleHeight;
			} 
			if ( topBar != null ) {
				topBar.paint(paintLeft,y,paintLeft,paintRight,g);
				topBar.y = y;
				y += topBarHeight;
			}
			
			// The subtitle is drawn in the row just below the headers, and contentY already sits
			// below that row.
			int subtitleY = y;
			
			// Clips content to the area between the headers and contentBottom, so the list cannot
			// overdraw the title or the soft key bar.
			g.setClip(paintLeft,y,paintWidth,contentBottom-y);
			
		   	// paint content within safe region
			paintContent(g);		    
		
			// reset the clip back to full-screen
			g.setClip(0, 0, width, height);
			
			if ( hasSubtitle )
				subtitle.paint(paddingLeft,subtitleY,paddingLeft,paintRight,g);
			
			// finally, render the frame overlay elements
			if ( overlay != null ) 
				overlay.paint(paintLeft,paddingTop,paintWidth,paintHeight,g);
		
			// soft key menu is drawn over active display
			int textX = 0;
			int textWidth = width;
			int textY = contentBottom;
	        // The menu grows upward from the soft key bar. If it is taller than the space below
	        // the headers, it is pinned to the top of that space and the scroll arrows are shown.
	        // Example: startY 40, softKeyY 304, menu 300 → menuTop 3, pinned to 40, maximum height
	        // 264.
	        if ( menuOpen )  {	        	
	        	int startY = y + subtitleHeight;
	        	int h = softKeyMenu.measureHeight(width,width);
	        	int menuTop = softKeyY - (h+1);
	        	if ( menuTop < startY ) {
	        		showScrollArrows = true;
	        		canScrollUp = softKeyMenu.scrollOffset != 0;
	        		// Down is offered only when focus is not on the last entry and the scrolled
	        		// content extends past the visible area.
	        		canScrollDown = (softKeyMenu.focusedIndex != softKeyMenu.itemCount()-1 && softKeyMenu.scrollOffset + h > softKeyY-startY);
	        		menuTop = startY;
	        	} else {
	        		showScrollArrows = false;
	        	}
	        	softKeyMenu.setMaxHeight(softKeyY-startY);
		        g.setClip(0,startY,width,softKeyY-startY);
		        softKeyMenu.paint(textX, menuTop, textX,textX+width, g);
		        g.setClip(0,0,width,height);		        		        		        
	        }
	        
	        // minimalist text label for soft keys / main commands
	        if ( this.softKeysVisible || this.menuOpen ) {
		        if ( softKeyColor != 0xffffffff ) {
		        	g.setColor(softKeyColor);
		        	g.fillRect(textX,softKeyY,textWidth,softKeyHeight);
		        }
		        g.setColor(textColor);
		        g.setFont(font);
		        if ( leftLabel != null ) {
		        	g.drawString(leftLabel,textX+2,softKeyY+2,Graphics.TOP|Graphics.LEFT);
		        }
		        if ( rightLabel != null ) {
		        	// The right label is anchored by its right edge at the screen edge.
		        	g.drawString(rightLabel,textWidth,softKeyY+2,Graphics.TOP|Graphics.RIGHT);
		        }
	        }
	        
	        // Both triangles share one square: up has its apex at top and its base at top+half-1,
	        // down its base at top+half+1 and its apex at top+wid. With wid 16, the bases sit at
	        // top+7 and top+9. paintContent resets the flags first, so the open menu's values win.
	        if ( showScrollArrows ) {
	        	g.setColor(scrollArrowColor);
	        	int x = arrowX;
	        	int top = arrowY;
	        	int wid = arrowWidth;
	        	int half = wid/2;
	        	if ( canScrollUp ) {
	        		g.fillTriangle(x,top+half-1, x+wid,top+half-1, x+half,top);
	        	}
	        	if ( canScrollDown ) {
	        		g.fillTriangle(x,top+half+1, x+wid,top+half+1, x+half,top+wid);
	        	}
	    	}
		}
	}
	/**
	 * Uses mainMenu without a null check, so subclasses without a main list must override it. An
	 * overflowing list is always drawn from the top with scroll arrows; otherwise vertical
	 * alignment applies.
	 */
	public void paintContent(Graphics g) {
		// calculate default position for main menu
		int y =	contentY;
		int x = contentX;
		int h = contentHeight;
		int w = contentWidth;
		int menuHeight = mainMenu.measureHeight(w,w);

		showScrollArrows = false;
		if ( menuHeight > mainMenu.availableHeight  ) {
			showScrollArrows = true;
    		canScrollUp = mainMenu.scrollOffset != 0;
    		// Down scrolling is also possible on the last entry when the active item alone is
    		// taller than the visible height.
    		canScrollDown = ( mainMenu.focusedIndex != mainMenu.itemCount()-1
    			|| (mainMenu.activeItem != null && mainMenu.activeItem.height > mainMenu.availableHeight) );
    		canScrollDown = canScrollDown && (mainMenu.scrollOffset+menuHeight > mainMenu.availableHeight);
    	} else if ( centerVertical ) {
    		if ( fitHeight )
    			y = g.getClipY();
    		else y += (contentHeight-menuHeight)/2;
    	} else if ( bottomAligned ) {
    		if ( fitHeight )
    			y = g.getClipY();
    		else y +=  (contentHeight - menuHeight );
    	}
		
		// measure actual width of menu
		int f = mainMenu.width;
		
		// Narrows the drawing band to the list's width. Example: w 232, list 160 → centred x +=
		// 36, right-aligned x += 72, and w becomes 160 either way.
		if ( centerAligned ) {
			x += (w-f) / 2;
			w -= w - f;
		} else if ( rightAligned ) {
			int d = w - f;
			x += d;
			w -= d;
		}
		
		// paint items within the canvas area
		mainMenu.x = x;
		mainMenu.y = y;
		mainMenu.paint(x,y,x,x+w,g);	    
	}
	
	/**
	 * Returns text only when the title is a TextItem, and null for any other title item.
	 */
	public String getTitle() {
		if ( title == null )
			return null;
		if ( !(title instanceof TextItem) )
			return null;
		return ((TextItem)title).getText();
	}
	
	public void setTitle(String text) {
    	setTitleWithStyle(text,null);
    }
	
    /**
     * Each call builds a new TextItem in the top bar style, optionally overlaid with style; null
     * text removes the title and its height. Relayout happens here only when the canvas is laid
     * out and shown; otherwise showNotify handles it.
     */
    public void setTitleWithStyle(String text,ItemAttributes style) {
		if ( text != null ) {
    		title = new TextItem(null,text,Theme.topBarStyle);
    		title.owner = this;
    		if ( style != null ) 
    			title.applyStyle(style);
    		int w = width;
			w -= paddingLeft + paddingRight;
    		titleHeight = title.measureHeight(w,w);
    	} else {
    		title = null;
    		titleHeight = 0;
    	}
    	    	
    	// relayout if already shown
    	if ( initialized && super.isShown() ) {
    		layoutContent(0,0,width,contentBottom);    		
    		repaint();
    	}
    }
    /**
     * The subtitle item is reused after its first creation, and it is measured at the full width,
     * not the padded width.
     */
    public void setSubtitle(String s) {
    	if ( subtitle == null ) {
    		subtitle = new TextItem(null,s,Theme.defaultStyle);
    		subtitle.owner = this;
    	} else subtitle.setText(s);
    	    	
    	// update subtitle height
    	if ( s == null ) {
    		subtitleHeight = 0;
    		hasSubtitle = false;
    	} else {
    		subtitleHeight = subtitle.measureHeight(width,width);
    		hasSubtitle = true;
    	}
    	
    	// Shifts the list's scroll offset by the change in content height. Example: a new 18-pixel
    	// subtitle lowers contentHeight by 18, so scrollOffset drops by 18.
    	if ( initialized && mainMenu != null ) {
			int h = this.contentHeight;
			layoutContent(0,0,width,contentBottom);
			int diff = this.contentHeight - h;
			mainMenu.scrollOffset += diff;
		} else layoutContent(0,0,width,contentBottom);
    }
    
	
    // key handling
	public void keyPressed(int keyCode) {
		synchronized ( lock ) {
    		int game = -1;
    		try {
	    		try {
	    			game = this.getGameAction(keyCode);
	    		} catch ( Exception e ) {}
	    		
	    		boolean handled = false;
	    		if ( !menuOpen )    			
	    			handled = handleKeyPressed(keyCode,game);
	    		
	    		if ( !handled ) {
	    			// main commands (-6: left soft key, -7: right soft key)
	    			if (keyCode == -6 ) {
	        			if ( this.leftCommand != null ) {
	    		        	this.notifyCommand(leftCommand);
	    		            return;
	        			} else if ( !menuOpen && softKeyMenu != null && softKeyMenu.itemCount() != 0 ) {
	        				setMenuOpen(true);
	        				repaint();
	        				return;
	        			} else {
	        				// With the menu open, this makes the left key act as FIRE on the
	        				// focused menu entry; with the menu closed, the soft key check below
	        				// returns first.
	        				game = FIRE;
	        			}
	        		} else if ( keyCode == -7 ) {        			
	        			// With the menu open, the right key falls through to the menu handling
	        			// below.
	        			if ( !menuOpen && this.rightCommand != null ) {
	        				this.notifyCommand(this.rightCommand);
	        				return;
	        			}
	        		}
	    			
	    			// don't process softkeys unless menu is open
	    			boolean processingMenu = false;
	    			if ( keyCode == -6 || keyCode == -7 ) {
	    				processingMenu = true;
	    			}
	    			
	    			if ( !menuOpen ) {
	    				if ( processingMenu ) {
	    					return;
	    				}
	    			} else {
	    				// menu key handling
	    				if ( keyCode == -7 ) {
		    				// non-navigating selections close the menu
		    				int idx = softKeyMenu.focusedIndex;
		    				// The right key sends a LEFT action to the menu; if the menu ignores
		    				// it, or the focused index stays the same, the menu closes.
		    				if ( !softKeyMenu.handleKeyPressed(0, Canvas.LEFT) || idx == softKeyMenu.focusedIndex ) {
			    				setMenuOpen( false );
		    				}
	    				} else {
		    				softKeyMenu.handleKeyPressed(keyCode,game);
	    				}
	    				repaint();
	    				return;
	    			}
	    		}
	    		
	    		// non-dispatched fire presses will do the OK command
	    		if ( !handled && game == FIRE && keyCode != KEY_NUM5 ) {
	    			if ( okCommand != null ) 
	    				notifyCommand(okCommand);
	    		}
	    		
	    		// requestRepaint notifies the listener at most once here, because the finally
	    		// block clears repaintPending after each press.
	    		if ( handled ) {
	    			requestRepaint();
	    			repaint();
	    		}
	    	} catch ( Exception e ) {
	    		e.printStackTrace();
	    	} finally {
	    		repaintPending = false;
	    	} 
		}
	}	
	// key repeat forwards to items	
	public void keyRepeated(int keyCode) {
		synchronized ( lock ) {
	    	int game = 0;
	    	try {
	    		game = this.getGameAction(keyCode);
	    	} catch ( Exception e ) {}
	    	// menu or item gets the key-repeat event?
	    	if ( menuOpen && softKeyMenu != null ) {
	    		if ( softKeyMenu.handleKeyRepeated(keyCode,game) )
	    			repaint();
	    	} else {
	    		if ( handleKeyRepeated(keyCode,game) )
	    			repaint();
	    	}
		}
	}
	// key-released forward events to items
	public void keyReleased(int keyCode) {
		synchronized ( lock ) {
	    	int game = 0;
	    	try {
	    		game = this.getGameAction(keyCode);
	    	} catch ( Exception e ) {}
	    	if ( menuOpen && softKeyMenu != null ) {
	    		if ( softKeyMenu.handleKeyReleased(keyCode,game) )
	    			repaint();
	    	} else {
	    		if ( handleKeyReleased(keyCode,game) )
	    			repaint();
	    	}
		}
	}
	
	/**
	 * Subclasses return the items to be attached, shown and hidden with the canvas.
	 */
	public FormBase[] getItems() {
		return new FormBase[0];
	}
    /**
     * Overridable hook; the default forwards to the main list and reports false when there is
     * none.
     */
    public boolean handleKeyPressed(int code,int game) {
    	if ( mainMenu == null ) 
    		return false;
    	return mainMenu.handleKeyPressed(code,game);
    }
    
    public boolean handleKeyRepeated(int code, int game) {
    	if ( mainMenu == null ) 
    		return false;
    	return mainMenu.handleKeyRepeated(code,game);
    }
    
    public boolean handleKeyReleased(int code, int game) {
    	if ( mainMenu == null ) 
    		return false;
    	return mainMenu.handleKeyReleased(code,game);
    }
    
	/**
	 * Suppresses repeat notifications until keyPressed clears repaintPending.
	 */
	public void requestRepaint() {
	    if ( screenListener != null && !repaintPending ) {
	    	repaintPending = true;
	    	screenListener.onAttached(this);
	    }
	}

    /**
     * Does not call super, so the platform listener stays unset; commands arrive only through
     * notifyCommand and the router.
     */
    public void setCommandListener(CommandListener l) {
        commandRouter.nextListener = l;
    }
    
    // update soft key labels
    private void updateSoftKeyLabels() {
    	String leftText = null;
    	String rightText = null;
    	if ( softKeyMenu != null && softKeyMenu.itemCount() > 0 ) {
    		if ( menuOpen ) {
        		leftText = "Select";
    		}
    		else if ( leftCommand != null ) {
    			leftText = leftCommand.getLabel();
    		} else {
    			leftText = "Options";
    		}
    		if ( menuOpen ) {
    			rightText = "Cancel";
    		}
    	}
   		if ( rightCommand != null && !menuOpen ) {
   			rightText = rightCommand.getLabel();
   		}
        leftLabel = leftText;
        rightLabel = rightText;
    }
    /**
     * Acts only on a real change of state; opening always starts from the first entry.
     */
    private void setMenuOpen(boolean open) {
    	if ( !open && menuOpen ) {
    		softKeyMenu.hide();
    	} else if ( open && !menuOpen ) {
    		softKeyMenu.setFirstVisible(0); // start from the first item
    		softKeyMenu.show();
    	}
    	menuOpen = open;
    	updateSoftKeyLabels();
    }
  
	public void addCommand(Command cmd) {
    	addCommandStyled(cmd,Theme.whiteStyle);
	}

    /**
     * Back-type commands compete for the right key, where a lower priority value wins. Every other
     * command, OK included, joins the priority-ordered menu. A new back command with a lower
     * priority value takes the right key and moves the previous one into the menu.
     */
    public void addCommandStyled(Command cmd, ItemAttributes style) {
    	int type = cmd.getCommandType();
    	// The OK command with the lowest priority value is kept for FIRE presses.
    	if ( type == Command.OK && (okCommand == null || okCommand.getPriority() > cmd.getPriority()) ) {
    		okCommand = cmd;
    	}
    	if ( commandList == null ) {
    		commandList = new CommandList(6,50);
    		softKeyMenu = new ItemList(true,Theme.avatarStyle);
            softKeyMenu.owner = this;
            if ( softKeyMenu.style != null )
            	softKeyMenu.applyStyle(softKeyMenu.style);
            softKeyMenu.flags |= Item.LAYOUT_SHRINK;
    	}
     	// ignore commands that are already present
        if ( cmd == leftCommand || cmd == rightCommand || commandList.contains(cmd) )
            return;
        
        // non-back commands go into the menu
        if ( type != Command.BACK && type != Command.CANCEL && type != Command.EXIT ||
        	rightCommand != null && cmd.getPriority() >= rightCommand.getPriority() ) {
        	FormBase mi = new CommandItem(cmd,softKeyMenu,style);
        	mi.owner = this;
        	// Inserts before the first entry with a strictly larger priority value, so equal
        	// priorities keep their insertion order. Example: priorities [1,3,5] plus a new 3 → it
        	// goes to index 2.
        	if ( commandList.size() != 0 ) {
        		// Two or more entries mean the left key opens the menu.
        		leftCommand = null; // several commands: left soft key opens the menu
        		boolean inserted = false;
        		int priority = cmd.getPriority();
        		Command[] commands = (Command[])commandList.toArray(new Command[commandList.size()]);
        		for (int i = 0; i < commands.length; i++) {
        			Command candidate = commands[i];
        			if ( cmd == candidate ) // already added
        				return;
        			if ( candidate.getPriority() > priority ) {
        				// add at this position
        				commandList.insert(i, cmd);
        				softKeyMenu.insert(i,mi);
        				inserted = true;
        				break;
        			}
        		}
        		if ( !inserted ) {
        		 	commandList.add(cmd);
        	    	softKeyMenu.add(mi);
        		}
        	} else {
        		// first command sets left softkey
	        	commandList.add(cmd);
	        	softKeyMenu.add(mi);
	        	leftCommand = cmd;
        	}
        	if ( super.isShown() ) {
    			updateSoftKeyLabels();
    			repaint();
    		}
    		return;
        } else if ( rightCommand != null ) {
        	// add existing BACK command to menu
        	FormBase mi = new CommandItem(rightCommand,softKeyMenu,style);
        	mi.owner = this;
        	softKeyMenu.add(mi);
        	
        	// a single menu item becomes the left command
        	if ( softKeyMenu.itemCount() == 1 ) {
        		leftCommand = rightCommand;
        	} else leftCommand = null;
        	commandList.add(rightCommand);
        }
        
        // the new command takes the right soft key
        rightCommand = cmd;
		if ( super.isShown() ) {
			updateSoftKeyLabels();
			repaint();
		}
	}
    
    /**
     * Removing the right command promotes the first BACK or CANCEL entry from the menu onto the
     * right key; EXIT entries are not promoted.
     */
    public void removeCommand(Command command) {
    	if ( rightCommand == command ) {
    		// attempt to replace rightCommand with another back command
    		rightCommand = null;
    		if ( commandList != null ) {
    			Command[] commands = (Command[])commandList.toArray(new Command[commandList.size()]);
    			for (int i = 0; i < commands.length; i++) {
					Command candidate = commands[i];
					int type = candidate.getCommandType();
					if ( type == Command.BACK || type == Command.CANCEL ) {
						softKeyMenu.removeAt(i);
						commandList.removeAt(i);
						rightCommand = candidate;
						break;
					}
				}
    		}
    		if ( super.isShown() ) {
    			updateSoftKeyLabels();
    			repaint();
    		}
    		return;
    	}
    	// Any other command is removed from both parallel lists at the same index.
    	if ( commandList == null ) return;
    	int idx = commandList.indexOf(command);
    	if ( idx == -1 ) return;
    		
    	// remove the menu command
    	commandList.removeAt(idx);
    	if ( leftCommand == command ) {
    		// clear the left command
    		leftCommand = null;
    		softKeyMenu.removeAt(idx);
    	} else {
    		softKeyMenu.removeAt(idx);
    	}
    	if ( super.isShown() ) {
			updateSoftKeyLabels();
			repaint();
		}
    }
    
    // attach the focused item's commands
    public void focusItem(FormBase item) {
    	this.focusedItem = item;
    	if ( item.commands != null ) {
    		// attach all the items local commands
    		Command[] commands = (Command[])item.commands.toArray(new Command[item.commands.size()]);
    		if ( savedCommands == null ) 
    			savedCommands = new CommandList(commands.length);
    		for (int i = 0; i < commands.length; i++) {
				Command command = commands[i];
				if ( commandList == null || !commandList.contains(command) ) {
					addCommand(command);
					savedCommands.add(command);
				}
			}
    	} else {
    		if ( savedCommands != null )
    			savedCommands.clear();
    	}
    }
    
    // detach the item's commands
    public void unfocusItem(FormBase item) {
    	if ( item.commands != null  && savedCommands != null) {
    		Command[] commands = (Command[])savedCommands.toArray(new Command[savedCommands.size()]);
    		for (int i = 0; i < commands.length; i++) {
				removeCommand(commands[i]);
			}
    	}
    	if ( focusedItem == item ) {
    		focusedItem = null;
    	}
    }
    
    /**
     * Closes the menu before dispatch, and prints handler exceptions so key handling continues.
     */
    public void notifyCommand(Command command) {
    	setMenuOpen( false );        
        // notify command listener if any
        if ( commandRouter != null ) {
        	try {
        		commandRouter.commandAction(command,this);
        	} catch ( Exception e ) {
        		e.printStackTrace();
        	}
        }
    }
    
    /**
     * Here true means hide the drawn soft keys and title and extend content to the screen bottom;
     * false restores the bar.
     */
    public void setFullScreenMode(boolean fullscreen) {
    	softKeysVisible = !fullscreen;
    	if ( fullscreen) 
    		contentBottom = height;
    	else contentBottom = softKeyY;
    	repaint();
    }
	/**
	 * Ignored before the first layout, which measures sizes anyway. Only height is taken, and
	 * layout() runs again with the new bar position.
	 */
	public void sizeChanged(int width,int height) {
		if ( !initialized ) return;
		
		this.height = height;
		softKeyY = height - softKeyHeight;
		contentBottom = softKeysVisible ? softKeyY : height;
		layout();
		layoutContent(0,0,this.width,contentBottom);
	}
	
	/**
	 * With a main list, this returns the first selectable child at or after firstVisible, falling
	 * back to the list's active item. Without a main list, it returns the item last passed to
	 * focusItem.
	 */
	public FormBase getFocusedItem() {
		if ( this.mainMenu != null ) {
			// start at the first visible item
			if ( mainMenu.hasChildren ) {
				FormBase[] children = mainMenu.getChildren();
				for ( int i = 0; i < children.length; i++ ) {
					if ( i < mainMenu.firstVisible ) continue;
					if ( children[i].selectable != 0 ) {
						return children[i];
					}
				}
			}
			return mainMenu.activeItem;
		} 
		return focusedItem;
	}
}
