/*
 * Client-side proxy that turns each CSAService operation into an Apache SOAP RPC call against one
 * configurable server URL, reusing a single Call, HTTP transport and mapping registry for the life
 * of the instance. Every remote method follows the same path: checkURL validates the endpoint and
 * session, the shared Call is loaded with method name, parameters and encoding, invoke sends it,
 * and checkResponseForFault turns SOAP faults into SOAPException and inspects the Set-Cookie
 * header. The session id is captured only from the response to enter, so enter (usually through
 * connect's retry loop) must succeed before any other operation is accepted, and exit is expected
 * before the object is discarded. A few operations move bulk text as MIME attachments instead of
 * return values, and login and logout also open and drop an authenticated socket to the server
 * host. Most public methods are synchronized because they all mutate the same Call.
 */
package com.hp.asd.spm.client.proxy;

import authentication.client.AuthenticatedSocket;

import com.hp.asd.spm.common.CSAService;
import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.SessionInfo;
import com.hp.asd.spm.common.access.CSAUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.soap.Constants;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.mime.ByteArrayDataSource;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Element;

public class CSAServiceBinding
implements CSAService, ServiceBinding {

	/**
	 * Counter shared by all instances; each constructor takes its current value as that instance's
	 * log tag and then increments it, so the first binding logs as [0], the second as [1], and so
	 * on.
	 */
	private static long m_class_instance = 0;
	/**
	 * Tag prefixed to every log line of this instance so that the output of several bindings in
	 * one process can be told apart.
	 */
	private long m_instance = 0;
	/**
	 * Number of retries connect makes after its first enter attempt; because the loop tests the
	 * counter before incrementing it, this gives thirteen attempts at most.
	 */
	public static final int CONNECT_TRIES = 12;
	/**
	 * Milliseconds connect sleeps after each enter that returns false; thirteen failed attempts
	 * therefore wait about 65 seconds in total before connect gives up.
	 */
	public static final long CONNECT_TRIES_DELAY = 5000;
	/**
	 * Root logger level written into the Log4J configuration by initLog4J on every construction.
	 */
	public static final String LOG4J_LEVEL_DEFAULT = "INFO";
	
	private Logger m_log = null;
	
	/**
	 * The one Call reused by every request; its method name, parameters, encoding and attachments
	 * are overwritten per request, which is why every method that issues a request holds the
	 * instance lock while it does so.
	 */
	private Call m_call = null;
	private URL m_url = null;
	/**
	 * SOAPAction value passed with every invoke; it is the same URN as the Call's target object
	 * URI.
	 */
	private String m_soapActionURI = "";
	/**
	 * HTTP transport attached to the Call; it keeps cookies between requests and exposes the
	 * headers of the last response, which checkResponseForFault reads.
	 */
	private SOAPHTTPConnection m_shc = null;
	/**
	 * Session id parsed from the Set-Cookie header of the enter response; it stays null until
	 * then, and while it is null checkURL rejects every operation except enter.
	 */
	private String m_sessionId = null;
	/**
	 * Registry taken from the Call in the constructor, holding the bean mappings for CSAUser and
	 * SessionInfo used to encode parameters and decode replies.
	 */
	private SOAPMappingRegistry m_smr = null;
	/**
	 * Authenticated socket opened lazily by login and dropped by logout; null whenever no login is
	 * active.
	 */
	private AuthenticatedSocket m_as = null;
	/**
	 * Set true by exit and back to false by a successful enter; finalize logs an error if it is
	 * still false when the object is collected.
	 */
	private boolean m_exited = false;
	/* constructors */

	/** Constructor
	 */
	public CSAServiceBinding() {
		
		// Log4J is configured before the logger is fetched, so even the first debug line below
		// already goes through the console appender set up there.
		initLog4J();
		m_log = Logger.getLogger(CSAServiceBinding.class);
		m_instance = m_class_instance++;
		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + "Constructor");      	
		}
		// The Call is bound to the service URN and transport here once; request methods later
		// change only the method name, parameters, encoding and attachments.
		m_call = new Call();
		m_call.setTargetObjectURI( "urn:csa-service" );
		m_soapActionURI = "urn:csa-service";
		m_shc = new SOAPHTTPConnection();
		// Maintaining the session makes the transport resend cookies it received, so the server
		// session opened by enter carries over to every later request on this binding.
		m_shc.setMaintainSession(true);
		// Per-request timeout of 15000 milliseconds, that is 15 seconds, applied by the transport
		// to every invoke.
		m_shc.setTimeout(15000);
		m_call.setSOAPTransport(m_shc);

		try {
			// Installs a local default endpoint so the binding can be used without calling
			// setEndPoint; the literal is a well-formed http URL, so the empty catch is not
			// reached, and callers may replace it later.
			setEndPoint(new URL("http://localhost:8080/spm/servlet/rpcrouter") );
		} catch (MalformedURLException e) {}


		// The registry is fetched from this Call so the mappings added below take effect for this
		// Call's serialization and deserialization.
		m_smr = m_call.getSOAPMappingRegistry();

		// One BeanSerializer instance serves as both serializer and deserializer for both bean
		// types, converting them through their JavaBeans properties.
		BeanSerializer beanSer = new BeanSerializer();
		QName qName=null;

		// Map serializers
		qName = new QName( "http://asd.hp.com/spm/csa-service", "CSAUser" );
		// Maps CSAUser under SOAP encoding to the service namespace so setUser, removeUser, login
		// and logout can send it and the replies can be cast back to it.
		m_smr.mapTypes( Constants.NS_URI_SOAP_ENC, qName, CSAUser.class, beanSer, beanSer );
		qName = new QName( "http://asd.hp.com/spm/csa-service", "SessionInfo" );
		// Same mapping for SessionInfo, which getSessionsInfo needs to decode its reply.
		m_smr.mapTypes( Constants.NS_URI_SOAP_ENC, qName, SessionInfo.class, beanSer, beanSer );                 	    

	}

	/** Method to clean-up
	 */
	protected void finalize() {
		// Called by the garbage collector, if at all; it only logs and sends nothing to the
		// server.
		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + "finalize");      	
		}
		// m_exited is true only if exit ran after the last successful enter; a binding that never
		// connected is reported here too, since the field starts out false.
		if( m_exited == false ) {
			m_log.error( "[" + m_instance + "] " + 
					"client did not exit");      	
		}
		// Only the logger reference is dropped; the Call, transport and socket fields are left as
		// they are.
		m_log = null;
		
	}

	/**
	 * Builds a Log4J configuration in memory that attaches a console appender with a pattern
	 * layout to the root logger at LOG4J_LEVEL_DEFAULT, then applies it through
	 * PropertyConfigurator; since every constructor calls this, each new binding reapplies the
	 * same process-wide configuration.
	 */
	private void initLog4J() {
		Properties p = new Properties();
		// Initialize log4J
		
		String logLevel = LOG4J_LEVEL_DEFAULT;
	
		System.out.println("***** logLevel is: " + logLevel);
 	
		// The root logger value combines level and appender name, for example INFO, stdout, so the
		// appender defined on the next lines is attached to it.
		p.setProperty("log4j.rootLogger", logLevel + ", stdout");
		p.setProperty("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
		p.setProperty("log4j.appender.stdout.layout", "org.apache.log4j.PatternLayout");
		// Pattern: level right-padded to 5, thread name to 25, date, last segment of the logger
		// name to 25, then message and line separator.
		p.setProperty("log4j.appender.stdout.layout.ConversionPattern","%5p [%25t] %d %25c{1} - %m%n");

		PropertyConfigurator.configure(p);
		
	}

	/**
	 * Precondition check run first by every remote method: it needs an endpoint, restores the
	 * target URI if it was cleared, and for any method other than enter requires a session id.
	 * whereMsg is both the log label and the switch, and only the exact string enter skips the
	 * session check.
	 */
	private void checkURL( String whereMsg )
	throws SOAPException {
		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + whereMsg + ",  called checkURL" );
		}

		// Reached only after setEndPoint(null), since the constructor installs a default; the
		// client fault names setEndPoint so the caller knows how to recover.
		if ( m_url == null ) {
			m_log.error( "[" + m_instance + "] " + whereMsg + 
			", url null");

			throw new SOAPException( Constants.FAULT_CODE_CLIENT,
					"The Service URL must be specified via " +
					this.getClass().getName() + ".setEndPoint( java.net.URL )!" );
		}
		// Restores the service URN if it was cleared, so invoke always has a target object.
		if ( m_call.getTargetObjectURI() == null ) {
			m_call.setTargetObjectURI( "urn:csa-service" );
		}

		// Until enter has captured a cookie, every other operation fails here with a client fault
		// without contacting the server.
		if ( whereMsg.equals("enter") == false &&
				m_sessionId == null ) {
			m_log.debug( "[" + m_instance + "] " + whereMsg +
			", sessionId null");
			throw new SOAPException( Constants.FAULT_CODE_CLIENT,
					"Connection not established yet.!" );
		} 
	}

	/**
	 * Runs after every invoke: it throws a SOAPException carrying the server's own fault code and
	 * text when the response is a fault, and otherwise reads the Set-Cookie header of the last
	 * HTTP response. Only a call labelled enter may store the session id from it; any other call
	 * merely logs a warning if the server sends a cookie.
	 */
	private void checkResponseForFault( final Response resp,
			final String whereMsg )
	throws SOAPException {

		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + whereMsg + " called checkResponseForFault" );
		}
		
		// Faults are checked before the cookie is examined, so a failed enter never stores a
		// session id.
		if ( resp.generatedFault() ) {
			m_log.error(resp.getFault().toString() );
			throw new SOAPException( resp.getFault().getFaultCode(),
					resp.getFault().getFaultString() );
		}

		// m_shc is private and assigned only in the constructor, so this guard fires only if that
		// assignment is removed.
		if ( m_shc == null ) {
			m_log.error( "[" + m_instance + "] " + whereMsg +
			" - m_shc null");          	    
			throw new SOAPException( Constants.FAULT_CODE_CLIENT,
			"internal proxy error - m_shc null" );
		}

		String cookieHeader = null;
		Hashtable headers = null;
		
		// Headers of the most recent HTTP response held by the transport; the cookie is looked up
		// by the exact key Set-Cookie.
		headers = m_shc.getHeaders();
		
		if ( headers != null ) {
			cookieHeader = (String)headers.get("Set-Cookie");
		} 

		String sessionid = null;
		int beginIndex = -1;
		int endIndex = -1;
		if ( cookieHeader != null ) {
			// The session id is the text between the first '=' and the first ';'. Example:
			// SID=abc123; Path=/spm gives abc123. A cookie without ';', such as SID=abc123, or one
			// whose first ';' precedes its first '=', yields no id.
			beginIndex = cookieHeader.indexOf('=');
			endIndex = cookieHeader.indexOf(';');
			if ( beginIndex != -1 && 
					endIndex != -1 && 
					beginIndex < endIndex ) {
				sessionid = cookieHeader.substring( beginIndex+1, endIndex );
			} 
		}

		// For enter, missing headers, cookie or id are logged but not thrown; enter then returns
		// false because m_sessionId stays null.
		if ( whereMsg.equals("enter") ) {
			
			if ( headers == null ) {
				m_log.error( "[" + m_instance + "] " + whereMsg +
				", headers null");
			}
				
			if ( cookieHeader == null ) {
				m_log.error( "[" + m_instance + "] " + whereMsg +
				", cookie header null");
			}

			if ( sessionid == null ) {
				m_log.error( "[" + m_instance + "] " + whereMsg +
				", cookie sessionId null");
			} else {
				// Both branches store the new id; they differ only in log level, warning when a
				// binding that already holds a session enters again.
				if ( m_sessionId == null ) {
					m_sessionId = sessionid;
					m_log.info( "[" + m_instance + "] " + whereMsg +
					", setting sid[" + sessionid + "]");
				} else {
					m_sessionId = sessionid;
					m_log.warn( "[" + m_instance + "] " + whereMsg +
					", re-setting sid[" + sessionid + "]");                          	
				}                        
			}               
			
		} else {
			// not enter
			if ( sessionid != null ) {
					// On calls other than enter a cookie is only logged; m_sessionId keeps the
					// value captured by enter.
					m_log.warn( "[" + m_instance + "] " + whereMsg +
					", unexpected sid[" + sessionid + "]");                          	
			} 
		}
	}


	/**
	 * Sets the end point (server URL) for this binding.
	 * @param endPoint URL for the server
	 */
	public synchronized void setEndPoint( final URL endPoint )
	{

		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + "setEndPoint = (" + endPoint + ")");
		}

		// Takes effect on the next request because every invoke passes m_url; a null endpoint
		// makes checkURL reject all later calls until a URL is set again.
		m_url = endPoint;
	}

	/**
	 * Gets the end point for this binding.
	 * @return URL of the server
	 */
	public synchronized URL getEndPoint()
	{
		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + "getEndPoint = (" + m_url + ")");
		}

		return m_url;
	}

	/**
	 * Gets the session id of this binding.
	 * @return String containing the session string id
	 */
	public synchronized String getSessionId()
	{
		if (m_log.isDebugEnabled()) {
			m_log.debug( "[" + m_instance + "] " + "getSessionId = (" + m_sessionId + ")");
		}

		// Null until an enter response delivered a cookie whose id could be parsed.
		return m_sessionId;
	}
	
	/**
	 * Opens the server session by calling enter with the local OS user name, retrying with a fixed
	 * delay, and on success logs client and server versions. It returns the result of the last
	 * enter; an interrupt during the sleep stops retrying and returns false, and Thread.sleep has
	 * then cleared the thread's interrupted status.
	 */
	public synchronized boolean connect() {
		String whereMsg = "connect";
		String username = "unknown";
		try {
			// Reading a system property can throw, for example a SecurityException under a
			// security manager; the name then stays unknown and the connection attempt still
			// proceeds.
			username = System.getProperty( "user.name" );
		}
		catch (Exception e) {
			m_log.debug( "[" + m_instance + "] " + whereMsg + ", " + "Caught exception.", e);          	    
		}

		int tries = 0;
		int maxTries = CSAServiceBinding.CONNECT_TRIES;
		long tryDelay = CSAServiceBinding.CONNECT_TRIES_DELAY;
		boolean enterResult = false;

		// Loop trace: the first attempt runs with tries at 0; after each failure the test compares
		// tries before incrementing it, so values 0 to 11 pass and 12 fails, giving 13 attempts,
		// each failed one followed by a 5000 ms sleep.
		do {
			if (m_log.isDebugEnabled()) {
				m_log.debug( "[" + m_instance + "] " + whereMsg + ", try " + 
						tries + " out of " + (maxTries)); 
			} 
			try {
				// enter turns every Exception into a false return, so failures normally reach the
				// sleep rather than the SOAPException branch below.
				enterResult = enter( username );
				if ( enterResult == false ) {
					Thread.sleep(tryDelay);
				}
			}
			catch (InterruptedException e) {
				m_log.debug( "[" + m_instance + "] " + whereMsg + ", " + "interrupted");
				break;
			} catch (SOAPException e) {
				enterResult = false;
			}
		} while ( enterResult == false && tries++ < (maxTries) );

		// Versions are only logged when INFO is enabled; fetching the server version is a full
		// request, which checkURL now allows because enter stored the session id.
		if ( m_log.isInfoEnabled() ) {
			String endingClause = enterResult ? " success" : " failure";
			m_log.info( "[" + m_instance + "] " + whereMsg + endingClause );          	    
			m_log.info( "[" + m_instance + "] " + "client version is " + 
					PackageInfo.getImplementationVersion());          	    
			if (enterResult == true) {
				// A failing version request is logged at debug level and does not change what
				// connect returns.
				try {
					m_log.info( "[" + m_instance + "] " + "server version is " +
							getVersion() );          	    							    
				}
				catch (SOAPException e) {
					m_log.debug( "[" + m_instance + "] " + whereMsg + ", " + "Caught SOAP exception.", e);          	    
				}
			}
		}

		return enterResult;
	}


	/**
	 * Sends enter with the user name as osUserName and returns true only when the server replies
	 * true and checkResponseForFault has captured a session id from the cookie. Every Exception,
	 * including the SOAPExceptions from checkURL and from a fault and a NullPointerException from
	 * a null user name, is logged and turned into false, so callers never see an exception from
	 * here.
	 */
	public synchronized boolean enter( final String userName ) 
	throws SOAPException {

		String whereMsg = "enter";

		Vector params = null;
		boolean returnedValue = false;

		try {
			checkURL( whereMsg );

			// Method name, parameters, encoding and target URN are all set on the shared Call
			// before invoking, since the previous request may have left other values there.
			m_call.setMethodName( whereMsg );

			// Form the vector of parameters
			params = new Vector();
			params.addElement( new Parameter("osUserName", String.class, new String(userName), null) );

			m_call.setParams( params );
			m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );
			m_call.setTargetObjectURI( "urn:csa-service" );

			// invoke the call
			Response resp;		    
			resp = m_call.invoke(m_url, m_soapActionURI );

			// Must run before the return value is read: it throws on faults and it is the step
			// that stores m_sessionId from the enter response.
			checkResponseForFault( resp, whereMsg );

			// extract the return value
			Boolean retValue = (Boolean) resp.getReturnValue().getValue();

			// A true reply without a session cookie still counts as failure, because every later
			// call needs m_sessionId; success also clears m_exited so finalize tracks this new
			// session.
			if ( retValue.booleanValue() && m_sessionId != null ) {
				m_exited = false;
				returnedValue = true;
			} 

		}
		catch ( Exception e ) {
			m_log.error( "[" + m_instance + "] " + whereMsg + 
			", exception in enter", e);
			returnedValue = false;
		}

		return returnedValue;

	} // enter

	/**
	 * Ends the server session with a parameterless exit request; m_sessionId is kept, so the
	 * binding still passes checkURL for further calls afterwards.
	 */
	public synchronized void exit()
	throws SOAPException
	{
		String whereMsg = "exit";
		checkURL( whereMsg );

		// Set before the request, so even an exit that then fails or faults counts as exited for
		// finalize.
		m_exited = true;

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // exit

	/**
	 * Opens the authenticated socket on first use, then sends login and returns the CSAUser the
	 * server reports. The method is not synchronized as a whole: socket setup runs without the
	 * lock, while the SOAP exchange runs inside synchronized(this) because it mutates the shared
	 * Call.
	 */
	public CSAUser login()
	throws SOAPException {
		String whereMsg = "login";
		checkURL( whereMsg );

		// The socket is created once and reused until logout clears it; it is built from the
		// endpoint's host, the current session id and fixed numeric and boolean arguments.
		if ( m_as == null ) {
			try {
				
				m_as = new AuthenticatedSocket(m_url.getHost(), 
						null, 
						null, 
						3929,
						316, 
						m_sessionId, 
						false,
						false);
				
			} catch (IOException e) {
				// Any construction failure, checked or unchecked, becomes a client SOAPException
				// with the original message; m_as stays null, so the next login tries again.
				m_log.error( "[" + m_instance + "] " + whereMsg + 
						", sid[" + m_sessionId + "]", e);          	    				
				throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );				
			} catch (Exception e) {
				m_log.error( "[" + m_instance + "] " + whereMsg + 
						", sid[" + m_sessionId + "]", e);          	    				
				throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );							
			}
		}
		
		
		// The lock covers setup and invoke together, so no other synchronized method can change
		// the Call's method name or parameters in between.
		synchronized( this ) {
			Vector params;
			m_call.setMethodName( whereMsg );
			params = new Vector();
			m_call.setParams( params );
			m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );
	
			// invoke the call
			Response resp;		    
			resp = m_call.invoke(m_url, m_soapActionURI );
	
			checkResponseForFault( resp, whereMsg );
	
			// extract the return value
	
			return (CSAUser) resp.getReturnValue().getValue();
		}

	} // login

	/**
	 * Drops the authenticated socket first through its logout call, then sends logout and returns
	 * the CSAUser the server reports.
	 */
	public synchronized CSAUser logout()
	throws SOAPException {
		String whereMsg = "logout";
		checkURL( whereMsg );
		
		// If the socket's logout throws, m_as is still cleared so a later login builds a fresh
		// socket, and the SOAP logout request is not sent.
		if ( m_as != null ) {

			try {
				m_as.logout();
				m_as = null;
			} catch (IOException e) {
				m_log.error( "[" + m_instance + "] " + whereMsg + 
						", sid[" + m_sessionId + "]", e);          	    				
				m_as = null;
				throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
			}
		}

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (CSAUser) resp.getReturnValue().getValue();

	} // logout

	/**
	 * Parameterless request whose String reply connect logs as the server version after a
	 * successful enter.
	 */
	public synchronized String getVersion()
	throws SOAPException {
		String whereMsg = "getVersion";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String) resp.getReturnValue().getValue();

	} // getVersion

	/**
	 * Returns the server's user list as CSAUser beans decoded through the mapping registered in
	 * the constructor; the cast throws ClassCastException if the reply has another type.
	 */
	public synchronized CSAUser[] getUsers()
	throws SOAPException {
		String whereMsg = "getUsers";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (CSAUser[]) resp.getReturnValue().getValue();

	} // getusers

	/**
	 * Sends one CSAUser bean as parameter user and returns the user array the server replies with.
	 */
	public synchronized CSAUser[] setUser(final CSAUser user )
	throws SOAPException {
		String whereMsg = "setUser";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		// This empty parameter list is replaced by the one built below before invoke, so only the
		// second vector is sent.
		m_call.setParams( params );

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("user", CSAUser.class, user, null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (CSAUser[]) resp.getReturnValue().getValue();

	} // setUser

	/**
	 * Same exchange as setUser but with a CSAUser array sent as parameter users.
	 */
	public synchronized CSAUser[] setUsers(final CSAUser [] users )
	throws SOAPException {
		String whereMsg = "setUsers";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("users", CSAUser[].class, users, null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (CSAUser[]) resp.getReturnValue().getValue();

	} // setUsers

	/**
	 * Sends one CSAUser as parameter user and returns the array the server replies with.
	 */
	public synchronized CSAUser[] removeUser(final CSAUser user )
	throws SOAPException {
		String whereMsg = "removeUser";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("user", CSAUser.class, user, null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (CSAUser[]) resp.getReturnValue().getValue();

	} // removeUser

	/**
	 * Array form of removeUser, sending parameter users and returning the server's reply array.
	 */
	public synchronized CSAUser[] removeUsers(final CSAUser [] users )
	throws SOAPException {
		String whereMsg = "removeUsers";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("users", CSAUser[].class, users, null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (CSAUser[]) resp.getReturnValue().getValue();

	} // removeUsers

	/**
	 * Parameterless request returning the server's user listing as a single String.
	 */
	public synchronized String listUsers() throws SOAPException {
		String whereMsg = "listUsers";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String) resp.getReturnValue().getValue();

	} // listUsers

	/**
	 * Uses literal XML encoding instead of SOAP encoding, so the reply is handed back as a DOM
	 * Element and no bean mapping is involved.
	 */
	public synchronized Element getSystemMap()
	throws SOAPException {
		String whereMsg = "getSystemMap";

		checkURL( whereMsg );
		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_LITERAL_XML );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return (Element) resp.getReturnValue().getValue();
	}

	/**
	 * Same literal-XML exchange as getSystemMap, returning the server's reply as a DOM Element.
	 */
	public synchronized Element getUpdate()
	throws SOAPException {
		String whereMsg = "getUpdate";

		checkURL( whereMsg );
		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_LITERAL_XML );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return (Element) resp.getReturnValue().getValue();

	}

	/**
	 * Sends packetId to the server; no reply value is read, so success means only that no fault
	 * came back.
	 */
	public synchronized void ackUpdate( final String packetId )
	throws SOAPException {
		String whereMsg = "ackUpdate";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		// new String copies the argument, which also means a null packetId throws
		// NullPointerException before any request is sent.
		params.addElement( new Parameter("packetId", String.class, new String(packetId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );


	} // ackUpdate

	/**
	 * Parameterless request returning a String array from the SOAP-encoded reply.
	 */
	public synchronized String[] getModels()
	throws SOAPException {
		String whereMsg = "getModels";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String[]) resp.getReturnValue().getValue();

	} // getModels

	/**
	 * Literal-XML request like getSystemMap, returning a DOM Element.
	 */
	public synchronized Element getLayouts()
	throws SOAPException {
		String whereMsg = "getLayouts";

		checkURL( whereMsg );
		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_LITERAL_XML );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return (Element) resp.getReturnValue().getValue();

	}

	/**
	 * Parameterless request returning a String array from the SOAP-encoded reply.
	 */
	public synchronized String[] getOstypes()
	throws SOAPException {
		String whereMsg = "getOstypes";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String[]) resp.getReturnValue().getValue();

	} // getOstypes

	/**
	 * Sends nine string arguments by name and reads no reply value. Each is copied with new
	 * String, so any null argument throws NullPointerException before a request is made; flags
	 * such as enable travel as strings, not booleans.
	 */
	public synchronized void addPlatform(final String address, 
			final String name, 
			final String description, 
			final String model, 
			final String layout, 
			final String enable, 
			final String loggingEnable, 
			final String eventsEnable, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "addPlatform";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		// The names given here are the parameter names the server receives; the order follows the
		// method signature.
		params.addElement( new Parameter("address", String.class, new String(address), null) );
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("description", String.class, new String(description), null) );
		params.addElement( new Parameter("model", String.class, new String(model), null) );
		params.addElement( new Parameter("layout", String.class, new String(layout), null) );
		params.addElement( new Parameter("enable", String.class, new String(enable), null) );
		params.addElement( new Parameter("loggingEnable", String.class, new String(loggingEnable), null) );
		params.addElement( new Parameter("eventsEnable", String.class, new String(eventsEnable), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // addPlatform

	/**
	 * Variant of addPlatform that sends firstTSport and lastTSport in place of layout, ten strings
	 * in all, with the same null rule.
	 */
	public synchronized void addPlatformWF(final String address, 
			final String name, 
			final String description, 
			final String model, 
			final String firstTSport, 
			final String lastTSport, 
			final String enable, 
			final String loggingEnable, 
			final String eventsEnable, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "addPlatformWF";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("address", String.class, new String(address), null) );
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("description", String.class, new String(description), null) );
		params.addElement( new Parameter("model", String.class, new String(model), null) );
		params.addElement( new Parameter("firstTSport", String.class, new String(firstTSport), null) );
		params.addElement( new Parameter("lastTSport", String.class, new String(lastTSport), null) );
		params.addElement( new Parameter("enable", String.class, new String(enable), null) );
		params.addElement( new Parameter("loggingEnable", String.class, new String(loggingEnable), null) );
		params.addElement( new Parameter("eventsEnable", String.class, new String(eventsEnable), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // addPlatformWF

	/**
	 * Same nine-string shape as addPlatform, keyed by platformId instead of address; no reply
	 * value is read.
	 */
	public synchronized void setPlatformProperties(final String platformId, 
			final String name, 
			final String description, 
			final String model, 
			final String layout, 
			final String enable, 
			final String loggingEnable, 
			final String eventsEnable, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "setPlatformProperties";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("platformId", String.class, new String(platformId), null) );
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("description", String.class, new String(description), null) );
		params.addElement( new Parameter("model", String.class, new String(model), null) );
		params.addElement( new Parameter("layout", String.class, new String(layout), null) );
		params.addElement( new Parameter("enable", String.class, new String(enable), null) );
		params.addElement( new Parameter("loggingEnable", String.class, new String(loggingEnable), null) );
		params.addElement( new Parameter("eventsEnable", String.class, new String(eventsEnable), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // setPlatformProperties

	/**
	 * Variant of setPlatformProperties with firstTSport and lastTSport in place of layout, ten
	 * strings in all.
	 */
	public synchronized void setPlatformPropertiesWF(final String platformId, 
			final String name, 
			final String description, 
			final String model, 
			final String firstTSport, 
			final String lastTSport, 
			final String enable, 
			final String loggingEnable, 
			final String eventsEnable, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "setPlatformPropertiesWF";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("platformId", String.class, new String(platformId), null) );
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("description", String.class, new String(description), null) );
		params.addElement( new Parameter("model", String.class, new String(model), null) );
		params.addElement( new Parameter("firstTSport", String.class, new String(firstTSport), null) );
		params.addElement( new Parameter("lastTSport", String.class, new String(lastTSport), null) );
		params.addElement( new Parameter("enable", String.class, new String(enable), null) );
		params.addElement( new Parameter("loggingEnable", String.class, new String(loggingEnable), null) );
		params.addElement( new Parameter("eventsEnable", String.class, new String(eventsEnable), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // setPlatformPropertiesWF

	/**
	 * Sends only platformId; success means no fault was returned.
	 */
	public synchronized void removePlatform( final String platformId )
	throws SOAPException {
		String whereMsg = "removePlatform";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("platformId", String.class, new String(platformId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // removePlatform

	/**
	 * Sends only platformId and reads no reply value.
	 */
	public synchronized void refreshPlatform( final String platformId )
	throws SOAPException {
		String whereMsg = "refreshPlatform";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("platformId", String.class, new String(platformId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // refreshPlatform

	/**
	 * Sends eight strings, including the port as text, and reads no reply value; any null argument
	 * fails locally in new String.
	 */
	public synchronized void addConsoleGeneric(final String address, 
			final String port, 
			final String name, 
			final String description, 
			final String enable, 
			final String loggingEnable, 
			final String eventsEnable, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "addConsoleGeneric";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("address", String.class, new String(address), null) );
		params.addElement( new Parameter("port", String.class, new String(port), null) );
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("description", String.class, new String(description), null) );
		params.addElement( new Parameter("enable", String.class, new String(enable), null) );
		params.addElement( new Parameter("loggingEnable", String.class, new String(loggingEnable), null) );
		params.addElement( new Parameter("eventsEnable", String.class, new String(eventsEnable), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // addConsoleGeneric

	/**
	 * Sends only consoleId and reads no reply value.
	 */
	public synchronized void removeConsole( final String consoleId )
	throws SOAPException {
		String whereMsg = "removeConsole";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // removeConsole

	/**
	 * Sends eight strings keyed by consoleId, including type, and reads no reply value.
	 */
	public synchronized void setConsoleProperties(final String consoleId, 
			final String name, 
			final String type, 
			final String description, 
			final String enable, 
			final String loggingEnable, 
			final String eventsEnable, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "setConsoleProperties";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("type", String.class, new String(type), null) );
		params.addElement( new Parameter("description", String.class, new String(description), null) );
		params.addElement( new Parameter("enable", String.class, new String(enable), null) );
		params.addElement( new Parameter("loggingEnable", String.class, new String(loggingEnable), null) );
		params.addElement( new Parameter("eventsEnable", String.class, new String(eventsEnable), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // setConsoleProperties

	/**
	 * Sends consoleId, mappedPort and authEnable, all as strings, and reads no reply value.
	 */
	public synchronized void setConsoleMappedPort(final String consoleId, 
			final String mappedPort, 
			final String authEnable )
	throws SOAPException {
		String whereMsg = "setConsoleMappedPort";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );
		params.addElement( new Parameter("mappedPort", String.class, new String(mappedPort), null) );
		params.addElement( new Parameter("authEnable", String.class, new String(authEnable), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // setConsoleMappedPort

	/**
	 * This and the five following methods each send only consoleId under their own method name and
	 * read no reply value, so success means only that no fault came back.
	 */
	public synchronized void enableConsole( final String consoleId )
	throws SOAPException {
		String whereMsg = "enableConsole";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // enableConsole

	public synchronized void disableConsole( final String consoleId )
	throws SOAPException {
		String whereMsg = "disableConsole";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // disableConsole

	public synchronized void enableConsoleLogging( final String consoleId )
	throws SOAPException {
		String whereMsg = "enableConsoleLogging";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // enableConsoleLogging

	public synchronized void disableConsoleLogging( final String consoleId )
	throws SOAPException {
		String whereMsg = "disableConsoleLogging";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // disableConsoleLogging

	public synchronized void enableConsoleEvents( final String consoleId )
	throws SOAPException {
		String whereMsg = "enableConsoleEvents";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // enableConsoleEvents

	public synchronized void disableConsoleEvents( final String consoleId )
	throws SOAPException {
		String whereMsg = "disableConsoleEvents";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // disableConsoleEvents

	/**
	 * Sends consoleId and eventFile; a null in either fails locally before the request.
	 */
	public synchronized void setConsoleEventFile( final String consoleId, 
			final String eventFile )
	throws SOAPException {
		String whereMsg = "setConsoleEventFile";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("consoleId", String.class, new String(consoleId), null) );
		params.addElement( new Parameter("eventFile", String.class, new String(eventFile), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // setConsoleEventFile

	/**
	 * Parameterless request returning a String array.
	 */
	public synchronized String[] getConsoleEventFiles()
	throws SOAPException {
		String whereMsg = "getConsoleEventFiles";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String[]) resp.getReturnValue().getValue();

	} // getConsoleEventFiles

	/**
	 * Sends linkPathName as parameter name and returns the file text, which the server delivers as
	 * a MIME attachment rather than as the RPC return value.
	 */
	public synchronized String getConsoleEventFile( final String linkPathName)
	throws SOAPException {
		String whereMsg = "getConsoleEventFile";
		checkURL( whereMsg );
		
		String		returnedValue = "";
		Response	resp;
		Vector 		params;
		
		m_call.setMethodName( whereMsg );
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(linkPathName), null) );		
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		resp = m_call.invoke(m_url, m_soapActionURI );
		
		checkResponseForFault( resp, whereMsg );

		// extract the return value from the attached body part
		
		int iCnt = 1;
		
		// The content is read from the response MIME part at index 1; the RPC return value is
		// ignored.
		MimeBodyPart mbp = (MimeBodyPart) resp.getBodyPart( iCnt );
		StringBuffer returnSb = new StringBuffer();
		try {
			String line;
			InputStream is = mbp.getDataHandler().getInputStream();
            InputStreamReader isr = new InputStreamReader( is );
            BufferedReader br = new BufferedReader( isr );
            // Lines are rejoined with \n and every line gets one, so a\r\nb becomes a\nb\n and an
            // empty attachment gives an empty string; bytes are decoded with the platform default
            // charset.
            while( (line = br.readLine()) != null ) {
                returnSb.append( line + "\n" );
            }
        } catch( MessagingException e) {
            // Both read failures are logged with the requested name and rethrown as client
            // SOAPExceptions carrying the original message.
            m_log.error( "[" + m_instance + "] " + whereMsg + "(" + linkPathName + ")", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        } catch( IOException e) {
            m_log.error( "[" + m_instance + "] " + whereMsg + "(" + linkPathName + ")", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        }
        returnedValue = returnSb.toString();
		
		
		
		return returnedValue;

	} // getConsoleEventFile

	/**
	 * Uploads fileContents as a text/plain MIME attachment on the shared Call and sends the marker
	 * string as the data parameter instead of the contents; no reply value is read.
	 */
	public synchronized void saveConsoleEventFile( final String linkPathName, 
			final String fileContents )
	throws SOAPException {
		String whereMsg = "saveConsoleEventFile";
		checkURL( whereMsg );
		
        // Only this marker travels as the data parameter; the real text goes in the attachment
        // built below.
        String		dataString = "look.in.body.part.1";

		MimeBodyPart 	nestedPart = null;
		
		m_call.setMethodName( whereMsg );
		Vector params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(linkPathName), null) );		
		params.addElement( new Parameter("data", String.class, new String(dataString), null) );		
		m_call.setParams( params );
		
        try {
        	// Any failure while building or attaching the part, including a null fileContents,
        	// becomes a client SOAPException before anything is sent.
        	ByteArrayDataSource bads = new ByteArrayDataSource( new String(fileContents), "text/plain" );
        	DataHandler dh = new DataHandler( bads );
        	nestedPart = new MimeBodyPart();
        	nestedPart.setDataHandler( dh );
        	m_call.addBodyPart( nestedPart );
        }
        catch( Exception e) {
            m_log.error( "[" + m_instance + "] " + whereMsg + "(" + linkPathName + ")", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        }
        
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		try {
			resp = m_call.invoke(m_url, m_soapActionURI );
		} finally {
			// The attachment is removed from the shared Call right after the request and before the
			// fault check. This way, later requests on this instance do not carry it again, even if
			// this one returned a fault or failed to reach the server.
			if ( nestedPart != null ) {
				try {
					m_call.removeBodyPart( nestedPart );
				} catch (Exception e) {
					m_log.error( "[" + m_instance + "] " + whereMsg + "(" + linkPathName + ")", e );
					throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
				}
			}
		}

		checkResponseForFault( resp, whereMsg );

	} // saveConsoleEventFile

	/**
	 * Sends the old link path as name and the new link name as newName; no reply value is read.
	 */
	public synchronized void renConsoleEventFile( final String oldLinkPathName, 
			final String newLinkName )
	throws SOAPException {
		String whereMsg = "renConsoleEventFile";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(oldLinkPathName), null) );
		params.addElement( new Parameter("newName", String.class, new String(newLinkName), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // renConsoleEventFile

	/**
	 * Sends name and reads no reply value.
	 */
	public synchronized void delConsoleEventFile(final String name)
	throws SOAPException {
		String whereMsg = "delConsoleEventFile";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

	} // delConsoleEventFile

	/**
	 * The reply is cast to Long and unboxed, so a reply of another type throws ClassCastException
	 * and a null reply throws NullPointerException.
	 */
	public synchronized long lengthConsoleEventFile(final String name)
	throws SOAPException {
		String whereMsg = "lengthConsoleEventFile";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return ((Long) resp.getReturnValue().getValue()).longValue();

	} // lengthConsoleEventFile

	/**
	 * The reply is cast to Boolean and unboxed, with the same failure cases as
	 * lengthConsoleEventFile.
	 */
	public synchronized boolean existsConsoleEventFile(final String name)
	throws SOAPException {
		String whereMsg = "existsConsoleEventFile";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return ((Boolean) resp.getReturnValue().getValue()).booleanValue();

	} // existsConsoleEventFile

	/**
	 * Same attachment read as getConsoleEventFile: the log text comes from response part index 1,
	 * rejoined line by line with \n.
	 */
	public synchronized String getConsoleLog(final String linkPathName)
	throws SOAPException {
		String whereMsg = "getConsoleLog";
		checkURL( whereMsg );

		m_call.setMethodName( whereMsg );
		
		Vector params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(linkPathName), null) );		
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );
		
		checkResponseForFault( resp, whereMsg );

		// extract the return value from the attached body part
		
		int iCnt = 1;
		
		MimeBodyPart mbp = (MimeBodyPart) resp.getBodyPart( iCnt );
		StringBuffer returnSb = new StringBuffer();
		try {
			String line;
			InputStream is = mbp.getDataHandler().getInputStream();
            InputStreamReader isr = new InputStreamReader( is );
            BufferedReader br = new BufferedReader(isr);
            while( (line = br.readLine()) != null ) {
                returnSb.append( line + "\n" );
            }
        } catch( MessagingException e) {
            m_log.error( "[" + m_instance + "] " + whereMsg + "(" + linkPathName + ")", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        } catch( IOException e) {
            m_log.error( "[" + m_instance + "] " + whereMsg + "(" + linkPathName + ")", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        }
		
		return returnSb.toString();

	} // getConsoleLog

	/**
	 * Unlike getConsoleLog, the path comes back as the ordinary RPC return value, not as an
	 * attachment.
	 */
	public synchronized String getConsoleLogPath(final String linkPathName)
	throws SOAPException {
		String whereMsg = "getConsoleLogPath";
		checkURL( whereMsg );

		m_call.setMethodName( whereMsg );
		
		Vector params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(linkPathName), null) );
		
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );
		
		checkResponseForFault( resp, whereMsg );

		// extract the return value
		
		return (String)resp.getReturnValue().getValue();
	}
	/**
	 * Sends name and returns the String array from the reply.
	 */
	public synchronized String[] getConsoleUsers(final String name)
	throws SOAPException {
		String whereMsg = "getConsoleUsers";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String[]) resp.getReturnValue().getValue();

	} // getConsoleUsers

	/**
	 * Sends name and returns the server's Boolean reply unboxed.
	 */
	public synchronized boolean clearConsole( final String name )
	throws SOAPException {
		String whereMsg = "clearConsole";
		checkURL( whereMsg );

		m_call.setMethodName( whereMsg ); 
		Vector params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return ((Boolean) resp.getReturnValue().getValue()).booleanValue();

	} // clearConsole

	/**
	 * Sends name and msg, both copied with new String, and returns the server's Boolean reply
	 * unboxed.
	 */
	public synchronized boolean sendMsgToConsole(final String name, final String msg )
	throws SOAPException {
		String whereMsg = "sendMsgToConsole";
		checkURL( whereMsg );

		m_call.setMethodName( whereMsg ); 

		// Form the vector of parameters
		Vector params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );
		params.addElement( new Parameter("msg", String.class, new String(msg), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return ((Boolean) resp.getReturnValue().getValue()).booleanValue();

	} // sendMSgToConsole

	/**
	 * Sends only msg and returns the server's Boolean reply unboxed.
	 */
	public synchronized boolean sendMsgToAllConsoles(final String msg )
	throws SOAPException {
		String whereMsg = "sendMsgToAllConsoles";
		checkURL( whereMsg );

		m_call.setMethodName( whereMsg ); 

		// Form the vector of parameters
		Vector params = new Vector();
		params.addElement( new Parameter("msg", String.class, new String(msg), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return ((Boolean) resp.getReturnValue().getValue()).booleanValue();

	} // sendMSgToAllConsoles

	/**
	 * Sends name and returns the String reply unchanged.
	 */
	public synchronized String getConsolePortHolder(final String name)
	throws SOAPException {
		String whereMsg = "getConsolePortHolder";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return  (String) resp.getReturnValue().getValue();

	} // getConsolePortHolder

	/**
	 * Sends name and returns the server's Boolean reply unboxed.
	 */
	public synchronized boolean forceConsole( final String name )
	throws SOAPException {
		String whereMsg = "forceConsole";
		checkURL( whereMsg );

		m_call.setMethodName( whereMsg ); 
		Vector params = new Vector();
		params.addElement( new Parameter("name", String.class, new String(name), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		return ((Boolean) resp.getReturnValue().getValue()).booleanValue();

	} // forceConsole

	/**
	 * Decodes the reply through the SessionInfo mapping registered in the constructor.
	 */
	public synchronized SessionInfo[] getSessionsInfo()
	throws SOAPException {
		String whereMsg = "getSessionsInfo";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (SessionInfo[]) resp.getReturnValue().getValue();

	} // getSessionsInfo

	public synchronized void setAutoRefreshPeriod( final long period )
	throws SOAPException {
		String whereMsg = "setAutoRefreshPeriod";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		// The long is boxed into Long so it can be passed as an RPC parameter object.
		params.addElement( new Parameter("period", Long.class, new Long(period), null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );


	} // setAutoRefreshPeriod

	/**
	 * The reply is cast to Long and unboxed; a null reply throws NullPointerException.
	 */
	public synchronized long getAutoRefreshPeriod()
	throws SOAPException {
		String whereMsg = "getAutoRefreshPeriod";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		long period = ((Long) resp.getReturnValue().getValue()).longValue();
		return period; 

	} // getAutoRefreshPeriod

	/**
	 * Unlike the other string parameters, parameterFile is not copied with new String, so a null
	 * value is not rejected locally; the reply is cast to Map.
	 */
	public synchronized Map getParameters( final String parameterFile )
	throws SOAPException {
		String whereMsg = "getParameters";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("parameterFile", String.class, parameterFile, null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (Map) resp.getReturnValue().getValue();

	} // getParameters

	/**
	 * Sends parameterFile and the Map as parameter map and reads no reply value.
	 */
	public synchronized void setParameters( final String parameterFile, 
			final Map map )
	throws SOAPException {
		String whereMsg = "setParameters";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();

		// Form the vector of parameters
		params = new Vector();
		params.addElement( new Parameter("parameterFile", String.class, parameterFile, null) );
		params.addElement( new Parameter("map", Map.class, map, null) );

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );


	} // setParameters

	/**
	 * Parameterless request returning the String reply unchanged.
	 */
	public synchronized String refreshAll()
	throws SOAPException {
		String whereMsg = "refreshAll";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String) resp.getReturnValue().getValue();

	} // refreshAll

	/**
	 * Parameterless request returning the String reply unchanged.
	 */
	public synchronized String discover()
	throws SOAPException {
		String whereMsg = "discover";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String) resp.getReturnValue().getValue();

	} // discover

	/**
	 * Parameterless request returning the String reply unchanged.
	 */
	public synchronized String  WOT1()
	throws SOAPException {
		String whereMsg = "WOT1";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );
		params = new Vector();
		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke(m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value
		return (String) resp.getReturnValue().getValue();

	} // WOT1

	/**
	 * Parameterless request whose result text arrives as the response MIME part at index 1, read
	 * the same way as getConsoleEventFile.
	 */
	public synchronized String getEvents0()
	throws SOAPException {
		String whereMsg = "getEvents0";
		checkURL( whereMsg );

		Vector params;
		m_call.setMethodName( whereMsg );

		// Form the vector of parameters
		params = new Vector();
		m_call.setParams( params );

		// Parameters are set twice with empty vectors; the second empty list is the one sent.
		params = new Vector();

		m_call.setParams( params );
		m_call.setEncodingStyleURI( Constants.NS_URI_SOAP_ENC );

		// invoke the call
		Response resp;		    
		resp = m_call.invoke( m_url, m_soapActionURI );

		checkResponseForFault( resp, whereMsg );

		// extract the return value from the attached body part
		int iCnt = 1;
		
		MimeBodyPart mbp = (MimeBodyPart) resp.getBodyPart( iCnt );
		StringBuffer returnSb = new StringBuffer();
		try {
			String line;
			InputStream is = mbp.getDataHandler().getInputStream();
            InputStreamReader isr = new InputStreamReader( is );
            BufferedReader br = new BufferedReader(isr);
            // Each line is appended with \n, so the result always ends with a newline unless the
            // attachment is empty.
            while( (line = br.readLine()) != null ) {
                returnSb.append( line + "\n" );
            }
        } catch( MessagingException e) {
            m_log.error( "[" + m_instance + "] " + whereMsg + "()", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        } catch( IOException e) {
            m_log.error( "[" + m_instance + "] " + whereMsg + "()", e );          	    
        	throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage() );
        }
		
		return returnSb.toString();

	} // getEvents0

}
