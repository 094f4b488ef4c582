package s40.com.nokia.phone.sdk.concept.ui.widgets;

public class Rectangle2
{
	public int x; // The x coordinate of the Rectangle2's top-left corner.
	public int y; // The y coordinate of the Rectangle2's top-left corner.
	public int width; // The Rectangle2's width.
	public int height; // The Rectangle2's height.

	public Rectangle2()
	{
	}

	public Rectangle2(int x, int y, int width, int height)
	{
		set(x, y, width, height);
	}

	public void setEmpty()
	{
		set(0, 0, 0, 0);
	}

	public void set(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets this Rectangle2 to the intersection of this Rectangle2 and the specified Rectangle2.
	 * 
	 * @param rect
	 */
	public void intersect(Rectangle2 rect)
	{
        int x1 = Math.max(x, rect.x);
        int x2 = Math.min(x + width, rect.x + rect.width);
        int y1 = Math.max(y, rect.y);
        int y2 = Math.min(y + height, rect.y + rect.height);
        if (x2 - x1 < 0 || y2 - y1 < 0)
        {
            // Width or height is negative. No intersection.
            set(0, 0, 0, 0);
        }
        else
        {
            set(x1, y1, x2 - x1, y2 - y1);
        }
	}

	/**
	 * Sets this Rectangle2 to be the union of this Rectangle2 and the specified Rectangle2.
	 * 
	 * @param rect
	 */
	public void union(Rectangle2 rect)
	{
        int x1 = Math.min(x, rect.x);
        int x2 = Math.max(x + width, rect.x + rect.width);
        int y1 = Math.min(y, rect.y);
        int y2 = Math.max(y + height, rect.y + rect.height);
        set(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Determines if this Rectangle2 intersects with the specified rect.
	 * 
	 * @param rect
	 * @return true if the two rectangles overlap
	 */
	public boolean intersects(Rectangle2 rect)
	{
        int tw = this.width;
        int th = this.height;
        int rw = rect.width;
        int rh = rect.height;
        
        if (rw <= 0 || rh <= 0 || tw <= 0 || th <= 0)
        {
            // One of widths or heights are zero or negative. No intersection.
            return false;
        }
        
        int tx = this.x;
        int ty = this.y;
        int rx = rect.x;
        int ry = rect.y;
        
        rw += rx;
        rh += ry;		// Right and Bottom
        tw += tx;
        th += ty;
        
        return ((rw < rx || rw > tx)	// Right
        		&&
        		(rh < ry || rh > ty)	// Bottom
        		&&
        		(tw < tx || tw > rx)	// Left
        		&&
        		(th < ty || th > ry));	// Top
	}
	
	/**
	 * Determines if this Rectangle2 intersects with the area identified by the parameters.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return true if the area overlaps this Rectangle2
	 */
	public boolean intersectsArea(int x, int y, int width, int height)
	{
        if (x + width <= this.x)
        {
            return false;
        }
        if (y + height <= this.y)
        {
            return false;
        }
        if (x >= this.x + this.width)
        {
            return false;
        }
        return y < this.y + this.height;
	}
	
	/**
	 * Checks whether or not the point x,y lies within this Rectangle2.
	 * 
	 * @param x
	 * @param y
	 * @return true if the point is inside
	 */
	public boolean contains(int x, int y)
	{
		if (x < this.x || (x -= this.x) >= width)
		{
			return false;
		}
		if (y < this.y || (y -= this.y) >= height)
		{
			return false;
		}

		return true;
	}
}
