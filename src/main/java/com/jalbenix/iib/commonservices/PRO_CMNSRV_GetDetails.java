package com.jalbenix.iib.commonservices;

import com.ibm.broker.config.proxy.BrokerProxy;
import com.ibm.broker.config.proxy.ExecutionGroupProxy;
import com.ibm.broker.config.proxy.MessageFlowProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

public class PRO_CMNSRV_GetDetails{

	private static Properties emailProp = new Properties();
	private static Properties errorProp = new Properties();
	private static Properties otherProp = new Properties();
	private static Properties fileNameProp = new Properties();
	private static Properties nameProp = new Properties();
	
	/**
	 * The maps outlive every call and are never cleared, so a key found here is served without
	 * rereading any file. Entries from every file loaded so far stay in the same map.
	 */
	private static HashMap emailMap = new HashMap();
	private static HashMap errorMap = new HashMap();
	private static HashMap otherMap = new HashMap();
	private static HashMap fileNameMap = new HashMap();
	
	public static HashMap nameMap = new HashMap();
	
	public static HashSet<String> duplicateFileNameMap = new HashSet<String>();
	
	//This method returns the email recipient based on the input integration flow name
	//Email recipients must be stored in a file that is passed in as an input whenever 
	//this method is used. The File entries must be stored as Key value pairs delimited by '='.
	//All entries must be stored in one continuous line with no line breaks.
	public static String getEmailValue(String nameKey, String propFilePath) {
		
		try{
			if(emailMap.get(nameKey) != null){
				return emailMap.get(nameKey).toString();
			}else{
				
				// Properties.load adds to the entries already held, so loading a second path
				// merges into the first. If the file is missing or unreadable, the catch below
				// returns FILE_PROPERTY_NOT_FOUND, the same text as a missing key.
				try (FileInputStream in = new FileInputStream(propFilePath)){ emailProp.load(in); }
				
				for (final String emailKey : emailProp.stringPropertyNames()){ 
					String emailValue = emailProp.getProperty(emailKey);
					emailMap.put(emailKey, emailValue);
				}
				
				// Callers cannot tell "key absent" from "file not loadable", because both end as
				// FILE_PROPERTY_NOT_FOUND.
				if(emailMap.get(nameKey) != null){
					return emailMap.get(nameKey).toString();
				}else{
					return "FILE_PROPERTY_NOT_FOUND";
				}
				
			}
   
		}catch(Exception e){
			e.printStackTrace();
			
			return "FILE_PROPERTY_NOT_FOUND";
		}
	}
	
	//This method returns the error handler module name based on the input integration flow name
	//Error names must be stored in a file that is passed in as an input whenever 
	//this method is used. The File entries must be stored as Key value pairs delimited by '='.
	//All entries must be stored in one continuous line with no line breaks.
	//e.g. - TEST_FLOW1=Error_Flow_Name
	public static String getErrorValue(String nameKey, String propFilePath) {
		
		try{
			if(errorMap.get(nameKey) != null){
				return errorMap.get(nameKey).toString();
			}else{
								
				// The file is reread on every miss, so a key that is absent costs one file load
				// per call.
				try (FileInputStream in = new FileInputStream(propFilePath)){ errorProp.load(in); }
				
				for (final String errorKey : errorProp.stringPropertyNames()){ 
					String errorValue = errorProp.getProperty(errorKey);
					errorMap.put(errorKey, errorValue);
				}
				
				if(errorMap.get(nameKey) != null){
					return errorMap.get(nameKey).toString();
				}else{
					return "FILE_PROPERTY_NOT_FOUND";
				}
			}
   
		}catch(Exception e){
			e.printStackTrace();
			
			return "FILE_PROPERTY_NOT_FOUND";
		}
	}
	
	//This is a generic method that returns values based on the input parameters
	//Values must be stored in a file that is passed in as an input whenever 
	//this method is used. The File entries must be stored as Key value pairs delimited by '='.
	public static String getpropertyDetails(String nameKey, String propFilePath) {
		
		try{
			if(otherMap.get(nameKey) != null){
				return otherMap.get(nameKey).toString();
			}else{
								
				try (FileInputStream in = new FileInputStream(propFilePath)){ otherProp.load(in); }
				
				for (final String otherKey : otherProp.stringPropertyNames()){ 
					String otherValue = otherProp.getProperty(otherKey);
					otherMap.put(otherKey, otherValue);
				}
				
				if(otherMap.get(nameKey) != null){
					return otherMap.get(nameKey).toString();
				}else{
					return "FILE_PROPERTY_NOT_FOUND";
				}
			}
   
		}catch(Exception e){
			e.printStackTrace();
			
			return "FILE_PROPERTY_NOT_FOUND";
		}
	}
	
	//As the name says, we use this to set the log file name system property used for the Log4j logs
	public static String getLog4jLogFileName(String sLogFileName) {
		
		try{
			// The system property is process-wide, so it affects every flow in this server that
			// reads it afterwards.
			System.setProperty("IIB_LOG4J_LOG_FILE_NAME", sLogFileName);
   
			// This returns the value just set, so callers can use the result directly.
			return System.getProperty("IIB_LOG4J_LOG_FILE_NAME");
		}catch(Exception e){
			e.printStackTrace();
			return "Couldn't set Log File Name.";
		}
	}
	
	//This method caches data based on two input strings - sGroupID (used as the key) and sLoadData (the actual data, not a file path)
	//The method checks if the key is present in the hashtable and does not reload
	//This is not meant to be applicable in cases to store data dynamically (e.g. variables dependent on transactional data)
	//The File entries are stored as Key value pairs delimited by '='. All entries must be stored in one continuous line with no line breaks.
	//e.g. - TEST_FLOW1=Error_Flow_Name
	public static String cacheFileDetails(String sGroupID, String sLoadData) {
		
		try{
			if(fileNameMap.get(sGroupID) != null){
				return fileNameMap.get(sGroupID).toString();
			}else{
				
				// sLoadData is parsed as properties text. For example, "A=1\nB=2" caches both A
				// and B, and a later call for B is answered from the map without parsing.
				fileNameProp.load(new StringReader(sLoadData));
				
				for (final String sGroupIDKey : fileNameProp.stringPropertyNames()){ 
					String sFileNameValue = fileNameProp.getProperty(sGroupIDKey);
					fileNameMap.put(sGroupIDKey, sFileNameValue);
				}
				
				if(fileNameMap.get(sGroupID) != null){
					return fileNameMap.get(sGroupID).toString();
				}
				
			}
   
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// This is reached both when the key is absent from sLoadData and when parsing throws.
		return "Value not found for key - "+sGroupID;
	}
	
	//Removes data for the given key in this server's cache
	public static String removeCacheforKey(String sKey){
		
		try{
			if(nameMap.get(sKey) != null){
				nameMap.remove(sKey);
				nameProp.remove(sKey);
				// "TRUE" here means an entry existed and was removed. Absent keys get a message
				// text instead.
				return "TRUE";
			}else{
				return "There is nothing cached for the key: - "+sKey;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			
			return "TRUE";
		}
	}
	
	//This method caches data for small amounts of data based on two input strings - sKey (used as the key) 
	//and sValue (the actual data, not a file path)
	//The method checks if the key is present in the hashtable and does not reload
	//This is not meant to be applicable in cases to store data dynamically (e.g. variables dependent on transactional data)
	//The File entries are stored as Key value pairs delimited by '=' in memory.
	public static String loadStringDataintoCache(String sKey, String sValue) {
		
		try{
			// An existing key is never overwritten. Removing it first with removeCacheforKey is
			// the only way to replace its value.
			if(nameMap.get(sKey) != null){
				return "Data is cached for the key: - "+sKey;
			}else{
										
				// Key and value go through properties parsing, so backslash escapes are
				// interpreted. If sKey itself contains '=', ':' or whitespace, it is split
				// differently, the lookup below finds nothing, and the resulting exception yields
				// the error text.
				nameProp.load(new StringReader(sKey+"="+sValue));
				
				for (final String sNameKey : nameProp.stringPropertyNames()){ 
					String sNameValue = nameProp.getProperty(sNameKey);
					nameMap.put(sNameKey, sNameValue);
				}
				
				return nameMap.get(sKey).toString();
				
			}
   
		}catch(Exception e){
			e.printStackTrace();
			
			return "Error Occurred Loading data into cache: "+sKey+"="+sValue;
		}
		
	}
	
	//Retrieves data for the given key that was cached already by using loadStringDataintoCache method.
	public static String getStringDatafromCache(String sKey){
		
		try{
			// Only keys stored through loadStringDataintoCache are in nameMap. The other caches
			// are separate maps.
			if(nameMap.get(sKey) != null){
				return nameMap.get(sKey).toString();
				
			}else{
				return "There is nothing cached for the key: - "+ sKey;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return "Error Occurred retrieving data from cache: "+sKey;
		}
	}
	
	//Returns the hostname for the servers
	public static String getHostName(){
		// "Unknown" is returned only if getHostName gives nothing else. An unresolvable local host
		// returns the message below instead.
		String hostname = "Unknown";
	
		try{
		    
		    hostname = InetAddress.getLocalHost().getHostName();
		    
		} catch (UnknownHostException e){
		    e.printStackTrace();
		    return "Hostname can not be resolved";
		}

		return hostname;
	}
	
	//This checks a name against the records of a flat file, which are cached in a HashSet.
	//If the record is not found in the HashSet cache in memory, it is added to the HashSet.
	//Both entire set of records and name file should not be that large (e.g. tens of thousands of unique records.)
	public static synchronized String checkDuplicateFileName(String nameKey, String propFilePath){
		
		try{
			// The flat file is read only while the set is empty, that is, on the first call or after a
			// failed read. Later file changes are not seen, but names checked in this process are.
			if (duplicateFileNameMap.isEmpty() == true){
				String fileName;
				File tmpFile = new File(propFilePath);
				boolean exists = tmpFile.exists();
				
				if (exists == true){
					try (BufferedReader in = new BufferedReader(new FileReader(propFilePath))){
				    while((fileName = in.readLine()) != null)
				    	duplicateFileNameMap.add(fileName);
				    }
				    
				    if (duplicateFileNameMap.contains(nameKey) == true){
				    	return "TRUE";
				    }else{
				    	// A name is recorded on its first check, so the same name returns "FALSE"
				    	// once and "TRUE" on every later call. The set only grows in memory.
				    	// Persisting the name needs writeDuplicateFileName.
				    	duplicateFileNameMap.add(nameKey);
				    	return "FALSE";
				    }
				    
				}else{
					// With no file, the set starts from this name alone.
					duplicateFileNameMap.add(nameKey);
					return "FALSE";
				}
				
			}else{
				
				if (duplicateFileNameMap.contains(nameKey) == true){
			    	return "TRUE";
			    }else{
			    	duplicateFileNameMap.add(nameKey);
			    	return "FALSE";
			    }
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Only reading the file can throw, and the set was empty before it: emptying it again keeps
			// a partly read file from being taken for the whole, and the next call reads it again.
			duplicateFileNameMap.clear();
			
			return "DUPLICATE_FILE_NAME_SEARCH_ERROR";
		}
	}
	
	//This is to update a file (flat file being used by checkDuplicateFileName methods) with unique records
	public static String writeDuplicateFileName(String nameKey, String propFilePath){
		
		try{
			// Opened in append mode, so earlier records are kept. The file is created if absent.
			// Each call adds one line, matching the one-name-per-line reading in
			// checkDuplicateFileName.
			try (BufferedWriter out = new BufferedWriter(new FileWriter(new File(propFilePath).getAbsoluteFile(), true))){
			out.write(nameKey);
			out.newLine();
			}
			
			return "SUCCESS";
			
		}catch(Exception e){
			e.printStackTrace();
			
			return "FALSE";
		}
	}
	
	//This is to start or stop message flows from within the Java Compute node
	public static Boolean StartOrStopMessageFlow(String brokerName, String egName, String messageFlowName, String appName, String action){
		Boolean returnValue = false;
		BrokerProxy b = null;
		
		try{
			//Create a Broker proxy object then interrogate the broker.
            b = BrokerProxy.getLocalInstance(brokerName);

            //Get an Execution Group proxy and interrogate the child message flows.
            ExecutionGroupProxy e = b.getExecutionGroupByName(egName);
            // The null argument is passed as the third lookup parameter together with the
            // application name.
            MessageFlowProxy m = e.getMessageFlowByName(messageFlowName, appName, null);
            
            if (action.equalsIgnoreCase("start") == true ){
            	m.start();
            	returnValue = true;
            }else if (action.equalsIgnoreCase("stop") == true ){
            	m.stop();
            	returnValue = true;
            }else{
            	returnValue = false;
            }
            
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The connection is closed whatever the action, also when an exception occurred.
			if(b != null)
				b.disconnect();
		}
		
		return returnValue;
	}
	
	/**
	 * Returns 1 for an existing non-directory path and 0 otherwise, including for directories. The
	 * initial -1 is always replaced.
	 */
	public static Long CheckIfFileExists(String filePathString){
		Long varResult = -1L; 
        
        File f = new File(filePathString);
        if(f.exists() && !f.isDirectory())
        	varResult = 1L;
        else
        	varResult = 0L;
        
        return varResult; 
	}
	
}
