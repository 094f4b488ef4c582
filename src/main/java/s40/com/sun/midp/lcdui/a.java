package s40.com.sun.midp.lcdui;

public class a {
}
