/*
 * Independent static helpers for a Swing application that share no state: moving focus on Enter or
 * Tab, opening a URL in the system browser, formatting currency and dates in the in-ID locale,
 * reading or updating one key of a properties file, and giving Indonesian month and weekday names.
 * Browse and properties-file failures are printed to the console instead of thrown.
 */
package melderex.util;

import java.awt.Desktop;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComponent;

public class Utilitas {
	
	/**
	 * The returned adapter must be added to another component; Enter or Tab pressed there moves
	 * focus to c.
	 */
	public static KeyAdapter focusOnEnter(final JComponent c){
		return new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				int key=e.getKeyCode();
				if(key==KeyEvent.VK_ENTER||key==KeyEvent.VK_TAB){
					c.requestFocus();
				}
			}
		};
	}
	
	/**
	 * Prints to stderr and returns without throwing when the platform cannot browse or the URL is
	 * not a valid URI.
	 */
	public static void goToWebsite(String url) {
        if (!Desktop.isDesktopSupported()) {
            System.err.println("Desktop is not supported (fatal)");
            return;
        }

        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE)) {
            System.err.println("Desktop doesn't support the browse action (fatal)");
            return;
        }
        
        try {
            java.net.URI uri = new java.net.URI(url);
            desktop.browse(uri);
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
        }
	}
	
	public static String rupiahFormat(double d)
    {
        // Uses the in-ID locale's currency format with grouping, so thousands separators follow
        // that locale.
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("in","ID"));
        nf.setGroupingUsed(true);
        return nf.format(d);
    }
    
    public static String dateFormat(Date d)
    {
    	// A new formatter is built on each call, so no formatter is shared between threads; the
    	// output is day/month/four-digit year.
    	SimpleDateFormat f=new SimpleDateFormat("dd/MM/yyyy",new Locale("in","ID"));
        return f.format(d);
    }
    
    public static String dateFormat(java.util.Date d)
    {
    	SimpleDateFormat f=new SimpleDateFormat("dd/MM/yyyy",new Locale("in","ID"));
        return f.format(d);
    }
    
    /**
     * Returns null both when the key is absent and when the file cannot be read.
     */
    public static String readPropertiesFile(String path,String key){
		
		try(InputStream is=new FileInputStream(path)){
			Properties prop=new Properties();
			prop.load(is);
			return prop.getProperty(key);
		}catch(Exception e){
			System.out.println("Read Properties Error "+e.getMessage());
		}
		
		return null;
		
	}
	
	public static boolean writePropertiesFile(String path,String key,String content){
		
		Properties prop=new Properties();
		
		// Existing keys are loaded first so they survive the rewrite; if loading fails, the store
		// below writes only this key.
		try(InputStream is=new FileInputStream(path)){
			prop.load(is);
		}catch(Exception e){			
			System.out.println("method sriteProperties: Load Gagal");			
		}
		prop.setProperty(key, content);
		
		try(FileOutputStream os=new FileOutputStream(path)){
			prop.store(os, "Configuration File");
			
		}catch(Exception e){		
			System.out.println("Writw Properties: Write Error"+e.getMessage());
		return false;
		
		}
		// False only when writing fails; a failed load still returns true.
		return true;
		
	}
	
	/**
	 * val is in percent units: 25 becomes 0.25, formatted as 25% in the default locale.
	 */
	public static String percentFormat(double val){
		NumberFormat nf=NumberFormat.getPercentInstance();
		
		return nf.format(val/100);
	}
	
	/**
	 * Zero-based like Calendar.MONTH, so 0 is Januari and 11 Desember; any other value gives an
	 * empty string.
	 */
	public static String getMonth(int month){
		if(month==0) return "Januari";
		else if(month==1) return "Pebruari";
		else if(month==2) return "Maret";
		else if(month==3) return "April";
		else if(month==4) return "Mei";
		else if(month==5) return "Juni";
		else if(month==6) return "Juli";
		else if(month==7) return "Agustus";
		else if(month==8) return "September";
		else if(month==9) return "Oktober";
		else if(month==10) return "November";
		else if(month==11) return "Desember";
		return "";
	}
	
	/**
	 * Numbered like Calendar.DAY_OF_WEEK, where 1 is Sunday (Minggu) and 7 Saturday (Sabtu); other
	 * values give an empty string.
	 */
	public static String getDay(int day){
		if(day==1) return "Minggu";
		else if(day==2) return "Senin";
		else if(day==3) return "Selasa";
		else if(day==4) return "Rabu";
		else if(day==5) return "Kamis";
		else if(day==6) return "Jum'at";
		else if(day==7) return "Sabtu";
		return "";
	}

}
