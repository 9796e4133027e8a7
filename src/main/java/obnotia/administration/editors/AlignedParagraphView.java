package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Note. This View requires that it will be the child of FloatParagraphView in which
 * it was inserted.
 */
public class AlignedParagraphView extends BoxView{

	short extraTop=0,extraBottom=0;
	
	int[] majorOffsets=new int[0],minorOffsets=new int[0],majorSpans=new int[0],minorSpans=new int[0];
	int alignment;
	boolean pending=false;
	AttributeSet attributesCache=null;//Caching the returned value of this view
	int leadingSpan,trailingSpan,targetWidth=0,topFloatSpan=0,bottomFloatSpan=0,ascentSpan,descentSpan,cachedSpan=0,cachedStart=0,cachedEnd=0;
	
	boolean hasFloats=false,hasImages=false;
	/**
	 * children sorted by reflowFloats: left floats, the other children and right floats
	 */
	Vector leftFloats=new Vector(),rightFloats=new Vector(),imageViews=new Vector();
	/**
	 * Rectangles used by the paint methods.
	 */
	Rectangle lastAllocation,//last allocation passed to paint
			  childBounds;//reusable
	View longestChild; //tallest floating child found by reflowFloats or reorderFloats
	
	AlignedParagraphView(Element e){
		super(e,0);
	}
	
	protected void loadChildren(ViewFactory f){
		
	}
	
	public void layout(int width,int height){
		if(isParentsLastChild() && getViewCount()>1){
			reflowFloats();
		}
		splitOnWordBoundaries();
		super.layout(width,height);
	}

	/**
	 * Placeholder.
	 */
	public short getTopInset(){
		return super.getTopInset();
	}

	/**
	 * We try to resolve the line height here.
	 */
	public short getBottomInset(){
		AttributeSet attrs=getAttributes();
		try{
			if(attrs.getAttribute(CSS.Attribute.LINE_HEIGHT)!=null &&
					attrs.isDefined(CSS.Attribute.LINE_HEIGHT) && 
					attrs.containsAttribute(CSS.Attribute.LINE_HEIGHT,attrs.getAttribute(CSS.Attribute.LINE_HEIGHT))){
				Object lineHeight=attrs.getAttribute(CSS.Attribute.LINE_HEIGHT);
				if(lineHeight!=null){
					SizeRequirements minorRequest=calculateMinorAxisRequirements(1,null);
					double lineHeightVal=AttributeReader.parseLength(lineHeight.toString());
					if(lineHeight.toString().indexOf(xorDecode(""))==-1 &&
							lineHeight.toString().indexOf(xorDecode(""))==-1){
						if(lineHeight.toString().indexOf("")==-1 && lineHeightVal>0){//multiplier
							return (short)((minorRequest!=null?minorRequest.preferred:0)*(lineHeightVal-1.0));
						}
					}
					else if(lineHeightVal>0 && !hasImages){//absolute value
						float retVal=(short)(super.getBottomInset()+(minorRequest!=null?-minorRequest.preferred:0)+lineHeightVal);
						if(retVal<0 && -1*retVal>=minorRequest.preferred)
							return super.getBottomInset();
						return (short)retVal;
					}
				}
			}	
		}
		catch(Throwable e){}
		return super.getBottomInset();
	}

	public void setExtraTop(short extraTop) {
		this.extraTop=extraTop;
	}

	public void setExtraBottom(short extraBottom) {
		this.extraBottom=extraBottom;
	}
	
	/**
	 * Returns the leftInset used by the Box. If the first line is indented the
	 * indentation returned here is used to provide certain indentaion effect.
	 */
	public short getLeftInset(){
		short retVal=0;
		if(isFirstChild()){
			Object indent=getAttributes().getAttribute(CSS.Attribute.TEXT_INDENT);
			if(indent!=null){
				try{
					retVal=(short)AttributeReader.parseLength(indent.toString());
				}
				catch(Throwable e){}
			}
		}
		return retVal;
	}

	public short getRightInset(){
		return super.getRightInset();
	}

	public void setInsets(short top,short left,short bottom,short right){
		super.setInsets(top,left,bottom,right);
	}

	public void changedUpdate(DocumentEvent e,Shape a,ViewFactory f){
		super.changedUpdate(e,a,f);
	}

	/**
	 * Returns the attributes of the parent view, or null if there is no parent.
	 */
	public AttributeSet getAttributes(){
		if(getParent()!=null){
			AttributeSet attr=getParent().getAttributes();
			attributesCache=attr;
			return attr;
		}
		attributesCache=null;
		return null;
	}


	/**
	 * Fetches the alignment to use for the view along the given axis. This method
	 * is implemented so the paragraph can do a simple vertical alignment of the
	 * rows of the paragraph and flush-left and flush-right alignment.
	 * 
	 *  Unlike a normal BoxView this view supports justification
	 */
	public float getAlignment(int axis){
		float retVal=0f;
		try{
			if(axis!=View.X_AXIS){
				retVal=super.getAlignment(axis);
			}
			else{
				alignment=(int)((FloatParagraphView)getParent()).getJustification();
				switch(alignment){
				case StyleConstants.ALIGN_JUSTIFIED:
					retVal=0f;
					break;
				case StyleConstants.ALIGN_LEFT:
					retVal=0f;
					break;
				case StyleConstants.ALIGN_CENTER:
					retVal=.5f;
					break;
				case StyleConstants.ALIGN_RIGHT:
					retVal=1f;
					break;
				default:
					retVal=super.getAlignment(axis);			
				}
			}
		}
		catch(Throwable e){
			return 0.0f;
		}
		return retVal;     
	}


	public Shape modelToView(int pos,Shape a,Position.Bias b) throws BadLocationException{
		if(a==null)
			return new Rectangle(0,0,0,0);
		Rectangle bounds=a.getBounds();
		int height=0;
		int y=0;
		View child=getViewAtPosition(pos,bounds);
		if(child==null){
			bounds=a.getBounds();
			height=bounds.height;
			y=bounds.y;
		}
		else{
			if(child.getElement().isLeaf()){
				bounds=a.getBounds();
				height=bounds.height;
				y=bounds.y;
			}	
			else{
				return super.modelToView(pos,a,b);
			}
		}
		Shape bbox=super.modelToView(pos,a,b);
		if(bbox!=null){
			bounds=bbox.getBounds();
		}
		bounds.height=height;
		bounds.y=y;
		return bounds;
	}


	/**
	 * Fetches the offset of the beginning of the view relative to the parent.
	 * This is the smallest start offset of the children of this view.
	 */
	public int getStartOffset(){
		int retVal=Integer.MAX_VALUE;
		int numViews=getViewCount();
		for(int z=0;z<numViews;z++){
			View v=getView(z);
			retVal=Math.min(retVal,v.getStartOffset());
		}
		return retVal;
	}


	/**
	 * Fetches the end offset of the view relative to the parent.
	 * This is the largest end offset of the children of this view.
	 */
	public int getEndOffset(){
		int retVal=0;
		int numViews=getViewCount();
		for(int z=0;z<numViews;z++){
			View v=getView(z);
			retVal=Math.max(retVal,v.getEndOffset());
		}
		return retVal;
	}


	/**
	 * Breaks the paragraph to achieve an exact line break at word boundaries
	 */
	private void splitOnWordBoundaries(){
		if(getAttributes()==null)
			return;
		int alignment=StyleConstants.getAlignment(getAttributes());
		if(alignment!=StyleConstants.ALIGN_JUSTIFIED)
			return;
		if(getParent()!=null && getParent().getViewCount()==1)
			return;
		int tmpStart=getStartOffset();
		int tmpEnd=getEndOffset();
		String txt="";
		try{
			txt=getDocument().getText(tmpStart,tmpEnd-tmpStart);
		}
		catch(Exception ex){}
		int spaceCount=countSpaces(txt);
		if(spaceCount<1)
			return;
		int[] spaceOffsets=wordOffsets(txt,tmpStart);
		int splidx=0;
		int childCount=getViewCount();
		Vector replacements=new Vector();
		View[] views=new View[childCount];
		for(int i=0;i<childCount;i++){
			views[i]=getView(i);
		}
		for(int i=0;i<getViewCount();i++){
			View childAt=getView(i);//may be glyph or content view
			int startOffset=childAt.getStartOffset();
			while(splidx<spaceOffsets.length && startOffset>=spaceOffsets[splidx])
				splidx++;
			if(splidx>=spaceOffsets.length)
				break;
			if(childAt.getEndOffset()<=spaceOffsets[splidx])
				continue;
			View firstPart=childAt.createFragment(childAt.getStartOffset(),spaceOffsets[splidx]);
			View secondPart=childAt.createFragment(spaceOffsets[splidx],childAt.getEndOffset());
			View[] fragments=new View[]{firstPart,secondPart};
			if(firstPart!=childAt && secondPart!=childAt){
				replace(i,1,fragments);
			}
			splidx++;
			if(splidx>=spaceOffsets.length)
				break;
		}
	}
	
	private static int countSpaces(String txt){
		int spaceCount=0;
		for(int space=txt.indexOf(' ');space>=0;space=txt.indexOf(' ',space+1)){
			spaceCount++;
		}
		return spaceCount;
	}

	private static int[] wordOffsets(String txt,int startPos){
		int[] retVal=new int[countSpaces(txt)];
		int i=0;
		for(int space=txt.indexOf(' ');space>=0;space=txt.indexOf(' ',space+1)){
			retVal[i]=space+startPos;
			i++;
		}
		return retVal;
	}


	/**
	 * Sums the spans of the children before start that carry the custom tag,
	 * stopping at the first child without it or with the non block tag.
	 */
	int leadingWidth(int start,int[] inFlow){
		int retVal=0;
		View childB=null;
		for(int i=start-1;i>=0;i--){
			childB=getView(i);
			if(childB==null || childB.getElement().getAttributes().getAttribute(CustomTag.customTag)==null)
				break;
			if(childB.getElement().getAttributes().getAttribute(CustomTag.nonBlockTag)!=null)
				break;
			retVal+=inFlow[i];
		}
		return retVal;
	}


	/**
	 * Lays out the columns of the html row, and possibly justifies them if that
	 * needs to be done
	 */
	protected void layoutMajorAxis(int targetSpan,int axis,int[] offsets,int[] spans){
		try{
			long minTotal=0;
			long maxTotal=0;
			long preferred=0;
			int n=getViewCount();
			float[] desperatelyChasingEasinessMin=new float[n];
			float[] desperatelyChasingEasinessMax=new float[n];
			for(int i=0;i<n;i++){
				View v=getView(i);
				spans[i]=(int)v.getPreferredSpan(axis);
				preferred+=spans[i];
				desperatelyChasingEasinessMin[i]=v.getMinimumSpan(axis);
				desperatelyChasingEasinessMax[i]=v.getMaximumSpan(axis);
				minTotal+=desperatelyChasingEasinessMin[i];
				maxTotal+=desperatelyChasingEasinessMax[i];
			}
			// Determine the adjustability of the spans.
			long desperatelyChasingDifference=targetSpan-preferred;
			float desperatelyChasingWeight=0.f;
			if(desperatelyChasingDifference!=0){
				float range=(desperatelyChasingDifference>0?maxTotal-preferred:preferred-minTotal);
				if(range!=0){
					desperatelyChasingWeight=Math.max(Math.min(desperatelyChasingDifference/range,1.0f),-1.0f);
				}
			}// Adjust the spans
			int offset=0;
			int flowSpan=0;
			for(int i=0;i<n;i++){
				View v=getView(i);
				offsets[i]=offset;
				// check to see if the easyness calculation should be based on
				// max or min
				int desparateMajor=(desperatelyChasingWeight>0?
						(int)desperatelyChasingEasinessMax[i]-spans[i]:
						spans[i]-(int)desperatelyChasingEasinessMin[i]);
				float d=desperatelyChasingWeight*desparateMajor;
				spans[i]+=(int)(d<0?d-0.5f:d+0.5f);
				offset=(int)Math.min((long)offset+spans[i],(long)Integer.MAX_VALUE);
				if(shouldFloatRight(v)){
					offsets[i]=(targetWidth-spans[i]-
							flowSpan-extraBottom);
					flowSpan+=spans[i];
				}//end if float of the views
				if(v instanceof FloatableView && ((FloatableView)v).isFloating() 
						&& AttributeReader.isFloatAligned(v)){
					offsets[i]=((FloatableView)v).getFloatOffset();
				}//end if the image is floating view
			}//end loop for the views in the row
			int justification=StyleConstants.getAlignment(getAttributes());
			if(justification==StyleConstants.ALIGN_JUSTIFIED){
				if(getAttributes()==null)
					return;
				if(axis!=X_AXIS)
					return;
				int span=0,vstart=0,len=0,increase=0;
				int size=offsets.length;
				for(int i=0;i<size;i++){
					span+=spans[i];
					if(getView(i) instanceof LineBreakView)
						return;//don't mess with the line break
				}
				int parentSize=getParent().getViewCount();
				if(parentSize==1){
					return;//if we were the only child, we won't try to justify			
				}//end if parent has one child
				//don't justify the last line
				if(isLastChild()){
					return;
				}
				vstart=getStartOffset();
				len=getEndOffset()-vstart;
				String txt="";
				try{
					txt=getElement().getDocument().getText(vstart,len);
				}//end try
				catch(Exception e){
					e.printStackTrace();
				}//end ex for getting text of paragraph
				int spaceCount=countSpaces(txt)-1;
				if(spaceCount<0)//don't mess up if only one word in paragraph
					spaceCount=0;
				int leftInset=getLeftInset()+((FloatParagraphView)getParent()).getLeftInset();
				int rightInset=getRightInset()+((FloatParagraphView)getParent()).getRightInset();
				if(leftInset<0)
					leftInset=0;
				if(rightInset<0)
					rightInset=0;
				int totalAvailableWidth=0;
				int containerWidth=((FloatParagraphView)getParent()).getFlowSpan(AttributeReader.getIndexInParent(this));
				totalAvailableWidth=containerWidth-span;
				if(AttributeReader.getIndexInParent(this)==0){
					totalAvailableWidth-=(int)StyleConstants.getFirstLineIndent(getAttributes());
				}//end if first line of paragraph
				int[] el=distributeSpace(totalAvailableWidth,spaceCount);
				int increaseIndex=0;
				for(int i=1;i<size;i++){
					View v=getView(i);
					offsets[i]+=increase;
					if(hasSpace(v) && i!=(size-1)){
						if(increaseIndex<el.length){
							offsets[i]+=el[increaseIndex];
							spans[i-1]+=el[increaseIndex];
							increase+=el[increaseIndex];
						}
						increaseIndex++;
					}
				}//end for 
			}// End adjusting for Justified paragraphs
		}
		catch(Throwable fatal){
			
		}
		majorOffsets=offsets;
		majorSpans=spans;
	}

	/**
	 * Method distributes the available free span to each of the spaces we 
	 * have; if there is no even distribution the first ones get one more
	 */
	protected int[] distributeSpace(int available,int num){
		int[] retVal=new int[num];
		if(num==0)
			return retVal;
		int each=available/num;
		int remainder=available%num;
		for(int i=0;i<num;i++){
			retVal[i]=each;
			if(remainder>0){
				retVal[i]++;
				remainder--;
			}
		}
		return retVal;
	}

	/**
	 * Returns true if the text of the view contains a space
	 */
	protected boolean hasSpace(View v){
		int start=v.getStartOffset();
		int length=v.getEndOffset()-start;
		try{
			int space=v.getDocument().getText(start,length).indexOf(' ');
			if(space>=0)
				return true;
			else
				return false;
		}
		catch(Exception e){
			return false;
		}
	}


	/**
	 * Positions the columns of the row along the minor axis (vertical axis)
	 * and adjusts the offsets of floating children.
	 */
	protected void layoutMinorAxis(int targetSpan,int axis,int[] offsets,int[] spans){
		baselineLayout(targetSpan,axis,offsets,spans);
		for(int i=0;i<getViewCount();i++){
			View child=getView(i);
			boolean floatH=(child instanceof FloatableView);
			if(floatH && ((FloatableView)child).isFloating()){
				if(AttributeReader.isFloatBlock(child)){
					offsets[i]=((FloatableView)child).getFloatExtent();
				}
			}//end if we have that float element
			else if(shouldFloatLeft(child)){
				offsets[i]-=targetSpan;
			}
			else if(shouldFloatRight(child)){
				offsets[i]-=targetSpan;
			}
		}//end for in fitting of the baselines
		minorOffsets=offsets;
		minorSpans=spans;
	}

	/**
	 * Baseline layout where floating children are aligned at 0
	 */
	protected void baselineLayout(int targetSpan,int axis,int[] offsets,int[] spans){
		int top=(int)(targetSpan*getAlignment(axis));
		int bottom=targetSpan-top;
		int n=getViewCount();
		for(int i=0;i<n;i++){
			View v=getView(i);
			float align=v.getAlignment(axis);
			if(shouldFloatLeft(v)){//if the child is expected to float left
				align=0f;
			}
			else if(shouldFloatRight(v)){//floats right
				align=0f;
			}
			int span=(int)v.getPreferredSpan(axis);
			int ascent=(int)(span*align);
			int descent=span-ascent;
			if(span>targetSpan){
				if((int)v.getMinimumSpan(axis)<span){
					ascent=top;
					descent=bottom;
				}//end if minimum span makes bleeding over border
			}
			else if(span<targetSpan){
				if((int)v.getMaximumSpan(axis)>span){
					ascent=top;
					descent=bottom;
				}
			}
			offsets[i]=top-ascent;
			spans[i]=ascent+descent;
		}//end for loop								
	}//end baselineLayout method

	protected SizeRequirements calculateMinorAxisRequirements(int axis,SizeRequirements r){
		return baselineRequirements(axis,r);
	}


	protected SizeRequirements calculateMajorAxisRequirements(int axis,SizeRequirements r){
		float min=0;
		float pref=0;
		float max=0;
		int n=getViewCount();
		int inlinePref=0,floatPref=0,inlineMin=0,floatMin=0,inlineMax=0,floatMax=0;
		for(int i=0;i<n;i++){
			View v=getView(i);
			if(v!=null){
				min+=v.getMinimumSpan(axis);
				pref+=v.getPreferredSpan(axis);
				max+=v.getMaximumSpan(axis);
			}//end if v!=null
		}//end loop	
		if(floatPref>inlinePref){
			pref+=floatPref;
			min+=floatMin;
			max+=floatMax;
		}
		else{
			pref+=inlinePref;
			min+=inlineMin;
			max+=inlineMax;
		}
		if(r==null){
			r=new SizeRequirements();
		}
		r.alignment=0.5f;
		r.minimum=(int)min;
		r.preferred=(int)pref;
		r.maximum=(int)max;
		return r;
	}
	

	boolean isFirstChild(){
		View parent=getParent();
		if(parent==null)
			return false;
		View first=parent.getView(0);
		if(first==this)
			return true;
		else
			return false;
	}
	
	boolean isLastChild(){
		View parent=getParent();
		if(parent==null)
			return false;
		if(parent.getView(parent.getViewCount()-1)==this)
			return true;
		else
			return false;
	}

	boolean isParentsLastChild(){
		View parent=getParent();
		if(parent.getView(parent.getViewCount()-1)==this)
			return true;
		else
			return false;
	}

	float computeLeadingFloatSpan(){
		FloatParagraphView parent=(FloatParagraphView)getParent();
		int numChildren=parent.getViewCount();
		int myOffset=parent.getOffset(1,parent.indexOfView(this));
		float retVal=0.0f,prefHeight=0.0f;
		for(int i=0;i<numChildren;i++){
			AlignedParagraphView current=(AlignedParagraphView)parent.getView(i);
			float currHeight=current.getFirstVisibleSpan();
			if(current!=this){
				retVal+=currHeight;
				prefHeight+=current.getPreferredSpan(1);
			}
			if(current==this){
				break;
			}
		}
		return (retVal-prefHeight);
	}

	float computeParentFloatSpan(){
		View punter=((FloatParagraphView)getParent()).getParent();
		int numChildren=punter.getViewCount();
		float retVal=0.0f;
		for(int i=0;i<numChildren;i++){
			View child=punter.getView(i);
			if(child instanceof FloatParagraphView){
				retVal+=computeFloatSpanBefore((FloatParagraphView)child);
			}
		}
		return retVal;
	}

	float computeFloatSpanBefore(FloatParagraphView markMyWrods){
		FloatParagraphView parent=markMyWrods;
		int numChildren=parent.getViewCount();
		float retVal=0.0f;
		int prefHeight=0;
		for(int i=0;i<numChildren;i++){
			AlignedParagraphView current=(AlignedParagraphView)parent.getView(i);
			if(current==this){
				break;
			}
			retVal+=(float)current.leadingSpan;
			prefHeight+=current.getPreferredSpan(1);
		}
		return (retVal-prefHeight);
	}


	/**
	 * Fetches the span along an axis of a child of this box; 0 for an index
	 * out of range.
	 */
	public int getSpan(int axis,int childIndex){
		int retVal=0;
		if(childIndex>(getViewCount()-1) || childIndex<0){
			retVal=0;
		}
		else{
			retVal=super.getSpan(axis,childIndex);
		}
		return retVal;
	}

	/**
	 * Returns the height of the first floating child, or 0 if there is none.
	 */
	float getFirstVisibleSpan(){
		int count=getViewCount();
		for(int i=0;i<count;i++){
			View child=getView(i);
			if(shouldFloatLeft(child) || shouldFloatRight(child))
				return child.getPreferredSpan(View.Y_AXIS);
		}
		return 0.0f;
	}

	protected SizeRequirements baselineRequirements(int axis,SizeRequirements r){
		int maxDescent=0;
		int maxAscent=0;
		int resizeWeight=0;
		int n=getViewCount();
		ascentSpan=descentSpan=0;
		for(int i=0;i<n;i++){
			View v=getView(i);
			int span=(int)v.getPreferredSpan(axis);
			try{
				if(axis==View.Y_AXIS){
					int startOffset=v.getStartOffset();
					int endOffset=v.getEndOffset();
					if(endOffset==(startOffset+1)){
						String text=v.getElement().getDocument().getText(startOffset,endOffset-startOffset);
						if(text!=null){
							if(text.equals("\n")){
								if(i>0){
									span=0;
								}								
							}//end if the letter is newline
						}//end if the text is not null
					}//end if the view holds a single character
				}//end if axis is y axis
			}//end try
			catch(Throwable e){}
			float a = v.getAlignment(axis);
			int ascent = (int)(a * span);
			int descent = span - ascent;
			if(!shouldFloatRight(v))
				trailingSpan=span;
			boolean image=(v instanceof EmbeddedImageView);
			if(image && axis==1){
				if(shouldFloatLeft(v) || shouldFloatRight(v)){
					leadingSpan=span;
					if(!shouldFloatRight(v))
						trailingSpan=0;
					descent=ascent=1;
				}
			}
			maxDescent=Math.max(descent,maxDescent);
			maxAscent=Math.max(ascent,maxAscent);
			resizeWeight+=v.getResizeWeight(axis);
		}
		if(maxAscent<(ascentSpan+descentSpan)){
			maxAscent=ascentSpan+descentSpan;
		}
		if(r==null){
			r=new SizeRequirements();
		}
		r.preferred=maxDescent+maxAscent;
		if(resizeWeight!=0){
			r.maximum=Integer.MAX_VALUE;
			r.minimum=0;
		}
		else{
			r.maximum=r.preferred;
			r.minimum=r.preferred;
		}
		if(r.preferred>0){
			r.alignment=maxAscent/((float)r.preferred);
		}
		else{
			r.alignment=0.5f;
		}
		return r;
	}


	/**
	 * Returns zero if the view is not visible
	 */
	public float getMinimumSpan(int axis){
		if(isVisible())
			return super.getMinimumSpan(axis);
		else
			return 0.0f;
	}

	/**
	 * Returns zero if the view is not visible
	 */
	public float getMaximumSpan(int axis){
		if(isVisible())
			return super.getMaximumSpan(axis);
		else
			return 0.0f;
	}

	/**
	 * Returns zero if the view is not visible
	 */
	public float getPreferredSpan(int axis){
		if(isVisible())
			return super.getPreferredSpan(axis);
		else
			return 0.0f;
	}


	/**
	 * Fetches the child view whose area contains the given coordinates,
	 * otherwise the normal superclass functionality is used.
	 */
	protected View getViewAtPoint(int x,int y,Rectangle alloc){
		for(int i=0;i<getViewCount();i++){
			int start=getSpan(X_AXIS,i); 
			int span=getSpan(Y_AXIS,i); 
			int startA=getOffset(X_AXIS,i); 
			int startB=getOffset(Y_AXIS,i); 
			if(((x>(alloc.x+startA)) && (x<(alloc.x+startA+start)) && (y>(alloc.y + startB)) && (y<(alloc.y + startB + span))) 
					|| ((x>startA) && (x<(startA+start)) && (y>(alloc.y + startB)) && (y<(alloc.y + startB + span)))){			
				childAllocation(i,alloc);
				return getView(i);
			}
		}
		return super.getViewAtPoint(x,y,alloc);	
	}

	/**
	 * We need to override this because we might have more views than characters
	 */
	protected int getViewIndexAtPosition(int pos){
		if((pos>=getStartOffset()) && (pos<getEndOffset())){
			for(int i=getViewCount()-1;i>=0;i--){
				View v=getView(i);
				if((pos>=v.getStartOffset()) && (pos<v.getEndOffset())){
					return i;
				}
			}		
		}
		return -1;
	}

	/**
	 * Always visible.
	 */
	public boolean isVisible(){
		return true;
	}

	/**
	 * Renders using the given rendering surface and area on that surface.
	 * This is implemented to only paint the children that are within the
	 * range of the region being rendered.
	 * This assumes an axis-aligned,left-right, top-bottom layout of the
	 * child views.
	 */
	public void paint(Graphics g,Shape allocation){
		lastAllocation=(Rectangle)allocation;
		if(!isVisible()){
			return;
		}
		Rectangle alloc=(allocation instanceof Rectangle?(Rectangle)allocation:allocation.getBounds());
		int n=getViewCount();
		int x=alloc.x+getLeftInset();
		int y=alloc.y+getTopInset();
		Rectangle clip=g.getClipBounds();
		if(childBounds==null)
			childBounds=new Rectangle();
		for(int i=0;i<n;i++){
			childBounds.x=x+getOffset(X_AXIS,i);
			childBounds.y=y+getOffset(Y_AXIS,i);
			View child=getView(i);
			if(shouldFloatRight(child) || shouldFloatLeft(child)){
				if((getAlignment(X_AXIS)==.5f) && shouldFloatLeft(child)){
					//centered floats keep their preferred size as well
				}
				childBounds.width=(int)child.getPreferredSpan(X_AXIS);
				childBounds.height=(int)child.getPreferredSpan(Y_AXIS);
			}
			else{
				childBounds.width=getSpan(X_AXIS,i);
				childBounds.height=getSpan(Y_AXIS,i);
			}
			boolean isFloatable=child instanceof FloatableView;
			if(isFloatable && ((FloatableView)child).isFloating()){
				paintChild(g,(Rectangle)getChildAllocation(i,allocation),i);
			}//end if view is floatable
			else if(childBounds!=null){	
				if(childBounds.intersects(clip)){
					paintChild(g,childBounds,i);
				}
			}
		}//end for
		if(isLastChild() && hasEditorFlag()){
			g.drawString("",((Rectangle)allocation).x+((Rectangle)allocation).width,((Rectangle)allocation).y+((Rectangle)allocation).height-5);
		}
	}

	/**
	 * Paints the child and its decoration (ie. underlining) if any.
	 */
	protected void paintDecoration(Graphics g,Rectangle alloc,int index){
	
		try{
			View child=getView(index);
			View parent=child.getParent().getParent();
			if(shouldFloatRight(child)){
				((BoxView)parent).getWidth();
				int parentWidth=((BoxView)parent).getWidth();
				alloc.x=((FloatParagraphView)parent).lastAllocation.x+parentWidth-alloc.x;
				alloc.y=lastAllocation.y;
			}
			else if(shouldFloatLeft(child)){
				alloc.y=lastAllocation.y;
			}
			child.paint(g,alloc);
			if(child.getAttributes()==null){
				return;
			}
			if(child.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION)==null){
				return;
			}//end if no css text decoration
			if(child.getAttributes().getAttribute(CSS.Attribute.TEXT_DECORATION).toString().equalsIgnoreCase(xorDecode(""))){
				Rectangle a=(Rectangle)getChildAllocation(index,alloc);
				g.setColor(StyleConstants.getForeground(child.getAttributes()));
				g.drawLine(alloc.x,a.y-getOffset(Y_AXIS,index),alloc.x+a.width,a.y-getOffset(Y_AXIS,index));
			}
		}//end try for child decoration
		catch(Throwable th){}	
	}

	
	boolean hasJustifyAlignment(AbstractDocument.AbstractElement parent){
		boolean retVal=false;
		if(parent.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN)==null){
			retVal=true;
		}
		else if(parent.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN).toString().equalsIgnoreCase(xorDecode(""))){
			retVal=true;
		}
		return retVal;
	}
	/**
	 * Fetches the offset of a child along an axis; 0 for an index out of range.
	 */
	public int getOffset(int axis,int index){
		return (index>(getViewCount()-1) || index<0)?0:
			super.getOffset(axis,index);
	}

	/**
	 * Derives the indent from the sibling paragraphs that have an extra bottom,
	 * falling back to targetWidth.
	 */
	int computeIndent(int targetWidth){
		try{
			int retVal=0;
			View parent=getParent();
			((BoxView)parent).getWidth();
			for(int i=0;i<parent.getViewCount();i++){
				View child=parent.getView(i);
				int currSpan=((FloatParagraphView)parent).getSpan(X_AXIS,i);
				if((child instanceof AlignedParagraphView) && child!=this){
					if(retVal==0 && ((AlignedParagraphView)child).extraBottom!=0){//if we did not get a hit yet
						retVal=currSpan-((AlignedParagraphView)child).extraBottom;
					}
					else if(retVal<currSpan && ((AlignedParagraphView)child).extraBottom!=0){
						retVal=currSpan-((AlignedParagraphView)child).extraBottom;
					}
				}//end if current is AlignedParagraphView
			}//end for child loop
			if(retVal!=0){
				return retVal;
			}
			return targetWidth;
		}//end try
		catch(Throwable th){
			th.printStackTrace();
		}
		return targetWidth;
	}

	boolean hasEditorFlag(){
		if(AttributeReader.findEditor(this)==null)
			return false;
		HTMLEditor e=AttributeReader.findEditor(this);
		if(e.isActive())
			return true;
		else
			return false;
	}

	public Shape getChildAllocation2(int index,Shape a){
		try{
			View v=getView(index);
			if(shouldFloatRight(v)){
				Rectangle r=(Rectangle)super.getChildAllocation(index,a);
				View parent=getParent();
				if(parent==null){
					return r;
				}
				Rectangle entryAlloc=((FloatParagraphView)getParent()).lastAllocation;
				if(entryAlloc!=null){
					r.x=entryAlloc.width-r.width;
				}
				return r;
			}//end if this should float right
			return super.getChildAllocation(index,a);
		}//end try
		catch(Throwable e){
			e.printStackTrace();
			return super.getChildAllocation(index,a);
		}
	}

	/**
	 * Returns the summed width of the left floating children.
	 */
	public int getFloatTopSpan(){
		return topFloatSpan;
	}

	/**
	 * Returns the summed width of the right floating children.
	 */
	public int getFloatBottomSpan(){
		return bottomFloatSpan;
	}

	/**
	 * Moves the left floating children to the front and the right floating
	 * children to the end of this view.
	 */
	View reflowFloats(){
		if(!((FloatParagraphView)getParent()).needsLayout){
			return null;
		}
		try{
			leftFloats.removeAllElements();
			rightFloats.removeAllElements();
			imageViews.removeAllElements();
			boolean retVal=false;
			int numChildren=getViewCount()-1;
			int numViews=getViewCount();
			bottomFloatSpan=topFloatSpan=0;
			for(int i=0;i<numViews;i++){
				View v=getView(i);
				if(shouldFloatLeft(v)){
					retVal=true;
					leftFloats.add(v);
					topFloatSpan+=(int)v.getPreferredSpan(X_AXIS);
					hasFloats=true;
					((FloatParagraphView)getParent()).hasFloats=true;
				}//left floating element
				else if(shouldFloatRight(v)){
					retVal=true;
					rightFloats.add(v);
					bottomFloatSpan+=(int)v.getPreferredSpan(X_AXIS);
					hasFloats=true;
					((FloatParagraphView)getParent()).hasFloats=true;
				}
				else{
					if(AttributeReader.hasTag(v.getElement(),HTML.Tag.IMG)){
						hasImages=true;
					}
					imageViews.add(v);
				}
			}		
			if(!retVal)
				return null;
			hasFloats=true;
			View[] orderedViews=new View[numViews];
			Vector rearranged=new Vector();
			rearranged.addAll(leftFloats);
			rearranged.addAll(imageViews);
			rearranged.addAll(rightFloats);
			rearranged.copyInto(orderedViews);
			boolean reorder=false;
			for(int i=0;i<numViews;i++){
				View v=orderedViews[i];
				int index=AttributeReader.getIndexInParent(v);
				if(index!=i){
					reorder=true;
				}
			}
			if(!reorder)
				return tallestFloat();
			replace(0,numViews,orderedViews);
			((FloatParagraphView)getParent()).hasFloats=true;
			return tallestFloat();
		}
		catch(Throwable th){
			return null;
		}
	}

	/**
	 * Returns the tallest of the floats found by reflowFloats and keeps it as longestChild.
	 */
	View tallestFloat(){
		Vector floats=new Vector(leftFloats);
		floats.addAll(rightFloats);
		longestChild=null;
		for(int i=0;i<floats.size();i++){
			View v=(View)floats.elementAt(i);
			if(longestChild==null || v.getPreferredSpan(Y_AXIS)>longestChild.getPreferredSpan(Y_AXIS))
				longestChild=v;
		}
		return longestChild;
	}

	/**
	 * Places the left floating images at the front and the right floating
	 * images at the end; returns the tallest of them.
	 */
	View reorderFloats(){
		topFloatSpan=0;
		bottomFloatSpan=0;
		View maxFloat=null;
		int j=0;//the first position a left float goes to
		int numChildren=getViewCount()-1;
		int numViews=getViewCount();
		for(int i=0;i<numViews;i++){
			View currChild=getView(i);
			if(currChild instanceof EmbeddedImageView){
				if(shouldFloatLeft(currChild)){
					if(i!=j){
						remove(i);
						insert(j,currChild);
						j++;
						topFloatSpan+=(int)currChild.getPreferredSpan(X_AXIS);
					}
					else{
						topFloatSpan+=(int)currChild.getPreferredSpan(X_AXIS);
						j++;
					}
					if(maxFloat!=null){
						if(maxFloat.getPreferredSpan(Y_AXIS)<currChild.getPreferredSpan(Y_AXIS)){
							maxFloat=currChild;
							longestChild=currChild;
						}
					}	
					else{
						maxFloat=currChild;
						longestChild=currChild;
					}
					((FloatParagraphView)getParent()).hasFloats=true;
				}//end if this view is a left floating element
				else if(shouldFloatRight(currChild)){
					remove(i);
					append(currChild);
					i--;
					numViews--;
					if(maxFloat!=null){
						if(maxFloat.getPreferredSpan(Y_AXIS)<currChild.getPreferredSpan(Y_AXIS)){
							maxFloat=currChild;
							longestChild=currChild;
						}
					}	
					else{
						maxFloat=currChild;
						longestChild=currChild;
					}
					((FloatParagraphView)getParent()).hasFloats=true;
				}
			}//end if this view is an image	
		}//end for loop
		return maxFloat;
	}

	

	public boolean allFromIndexAreFloats(int index){
		int numViews=getViewCount();
		for(int i=index;i<numViews;i++){
			View child=getView(i);
			boolean rightFloat=shouldFloatRight(child);
			if(!rightFloat){
				return false;
			}
		}
		return true;
	}
	/**
	 * Floats this view left.
	 */
	public boolean shouldFloatLeft(View child){
		if(!((FloatParagraphView)this.getParent()).needsLayout)
			return false;
		if(!AttributeReader.hasTag(child.getElement().getAttributes(),HTML.Tag.IMG))
			return false;
		if(this.getViewCount()==1)
			return false; 
		float prefWidth=child.getPreferredSpan(X_AXIS);
		try{
			BoxView fp=(BoxView)this.getParent().getParent();
			AttributeReader.adjustFlowSpan(AttributeReader.getIndexInParent(this.getParent()),fp);
			if(prefWidth>=fp.getWidth()){
				return false;
			}//end if prefSpan exceeds parent
			//the following paragraph must still fit beside the float
			if((fp.getViewCount()-1)>AttributeReader.getIndexInParent(this.getParent())){
				float spaceRemaining=(fp.getWidth()-prefWidth);
				float minSpan=fp.getView(AttributeReader.getIndexInParent(this.getParent())+1).getMinimumSpan(0);
				if(spaceRemaining<minSpan){
					return false;
				}
			}
		}
		catch(Throwable th){}
		if(prefWidth>=targetWidth){
			if(getParent().getViewCount()>1)
				return false;
		}
		if(AttributeReader.isLeftFloatView(child,((HTMLDocument)getElement().getDocument()).getStyleSheet())){
			//the float property is found in the class or id of this element
			return true;
		}
		try{
			AttributeSet atr=child.getElement().getAttributes();
			Object float_left=atr.getAttribute(HTML.Attribute.ALIGN);
			atr.getAttribute(StyleConstants.NameAttribute);
			boolean fromCSS=false;
			if(float_left==null){
				if(AttributeReader.getAttributeValue(child.getElement(),CSS.Attribute.FLOAT)!=null){
					float_left=AttributeReader.getAttributeValue(child.getElement(),CSS.Attribute.FLOAT).toString();
					fromCSS=true;
				}//end if tag float exists
			}//end if align not there
			if(float_left!=null){
				if(((String)float_left).equalsIgnoreCase(xorDecode(""))){
					if(atr.containsAttribute(HTML.Attribute.ALIGN,xorDecode(""))){
						return true;
					}
				}
			}
			if(float_left!=null){
				if(fromCSS){
					if(float_left.equals(xorDecode(""))){
						return true;
					}
				}
			}
			return false;
		}
		catch(Throwable th){
			return false;
		}
	}

	/**
	 * Floats this view right.
	 */
	public boolean shouldFloatRight(View child){
		if(!((FloatParagraphView)this.getParent()).needsLayout)
			return false;
		if(!AttributeReader.hasTag(child.getElement().getAttributes(),HTML.Tag.IMG))
			return false;
		if(this.getViewCount()==1)
			return false; 
		float prefWidth=child.getPreferredSpan(X_AXIS);
		try{
			BoxView fp=(BoxView)this.getParent().getParent();
			AttributeReader.adjustFlowSpan(AttributeReader.getIndexInParent(this.getParent()),fp);
			if(prefWidth>=fp.getWidth()){
				return false;
			}//end if prefSpan exceeds parent
			//the following paragraph must still fit beside the float
			if((fp.getViewCount()-1)>AttributeReader.getIndexInParent(this.getParent())){
				float spaceRemaining=(fp.getWidth()-prefWidth);
				float minSpan=fp.getView(AttributeReader.getIndexInParent(this.getParent())+1).getMinimumSpan(0);
				if(spaceRemaining<minSpan){
					return false;
				}
			}
		}
		catch(Throwable th){}
		if(prefWidth>=targetWidth){
			if(getParent().getViewCount()>1)
				return false;
		}
		if(AttributeReader.isRightFloatView(child,((HTMLDocument)getElement().getDocument()).getStyleSheet())){
			//the float property is found in the class or id of this element
			return true;
		}
		try{
			AttributeSet atr=child.getElement().getAttributes();
			Object float_left=atr.getAttribute(HTML.Attribute.ALIGN);
			atr.getAttribute(StyleConstants.NameAttribute);
			boolean fromCSS=false;
			if(float_left==null){
				if(AttributeReader.getAttributeValue(child.getElement(),CSS.Attribute.FLOAT)!=null){
					float_left=AttributeReader.getAttributeValue(child.getElement(),CSS.Attribute.FLOAT).toString();
					fromCSS=true;
				}//end if tag float exists
			}//end if align not there
			if(float_left!=null){
				if(((String)float_left).equalsIgnoreCase(xorDecode(""))){
					if(atr.containsAttribute(HTML.Attribute.ALIGN,xorDecode(""))){
						return true;
					}
				}
			}
			if(float_left!=null){
				if(fromCSS){
					if(float_left.equals(xorDecode(""))){
						return true;
					}
				}
			}
			return false;
		}
		catch(Throwable th){
			th.printStackTrace();
			return false;
		}
	}

	/**
	 * Decodes a string masked with a repeating five value XOR key
	 */
	private static String xorDecode(String s){
		char[] decoded=s.toCharArray();
		for(int i=0;i<decoded.length;i++){
			int key;
			switch(i%5){
			case 0:key=117;break;
			case 1:key=54;break;
			case 2:key=28;break;
			case 3:key=22;break;
			default:key=21;
			}
			decoded[i]^=key;
		}
		return new String(decoded);
	}
}
