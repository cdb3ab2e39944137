/*
 * Static helpers for exceptions that search a cause chain for given types, log a throwable with
 * its class and message, and normalise any throwable into SpException.
 */
package by.teldator.organicproducts.utils.exceptions;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class ExceptionUtils {

	/**
	 * Caps how many links of the cause chain are followed.
	 */
	private static final int MAX_CAUSE_DEEP = 16;
	private ExceptionUtils() { }
	public static boolean isCausedBy( Throwable t, Class<? extends Throwable>... causes ) {
		for( Class<? extends Throwable> cause : causes ) {
			// Returns true as soon as any one listed type matches; an empty list gives false.
			if( isCausedBy0( t, cause ) ) {
				return true;
			}
		}
		return false;
	}
	private static boolean isCausedBy0( Throwable t, Class<? extends Throwable> cause ) {
		if( t != null ) {
			int deep = 0;
			while( t != null && deep < MAX_CAUSE_DEEP ) {
				// Matches subclasses too, so an IOException wrapped in a RuntimeException matches
				// IOException on the second link.
				if( cause.isAssignableFrom( t.getClass() ) ) {
					return true;
				}
				// Stops on an exception that names itself as its cause, so the loop cannot spin
				// forever.
				if( t.getCause() == t ) {
					break;
				}
				t = t.getCause();
				deep++;
			}
		}
		return false;
	}
	public static void error( String tag, Throwable t ) {
		Log.e( tag, thrToString( t ), t );
	}
	public static void debug( String tag, Throwable t ) {
		Log.d( tag, thrToString( t ), t );
	}
	public static void info( String tag, Throwable t ) {
		Log.i( tag, thrToString( t ), t );
	}
	private static String thrToString( Throwable t ) {
		if( t == null ) {
			return "null";
		}
		return t.getClass().getName() + ": " + t.getMessage();
	}
	private static String thrToStringWithStack( Throwable t ) {
		String result = thrToString( t );
		if( t != null ) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream( out );
				t.printStackTrace( ps );
				ps.close();
				out.close();
				result += "\n" + new String( out.toByteArray(), "UTF-8" );
			} catch( Throwable e2 ) {
				// ignore
			}
		}
		return result;
	}
	public static SpException toSpException(Throwable t) {
		if( t == null ) {
			return new SpException("exception is null");
		}
		if( t instanceof SpException ) {
			return (SpException)t;
		}
		// Only the direct cause is checked, so an SpException nested two levels deep is wrapped
		// again.
		if( t.getCause() != null && ( t.getCause() instanceof SpException ) ) {
			return (SpException)t.getCause();
		}
		return new SpException(t);
	}
	
}
