/*
 * Converts text to and from byte buffers around the native routines. Each helper parses hex text
 * into a 16-byte input, passes it to one native call with a 16-byte output buffer, and formats
 * that buffer back into text. Input of the wrong length is returned without a native call.
 */
package com.zalrator.jni;

import java.util.Arrays;
import java.util.Locale;

/**
 * Java wrappers around native routines in the "zalrator" library, which is loaded once when the
 * class initialises. The native methods fill their output arrays in place.
 */
public class ZalratorJni
{
	public native  void getMixMac(byte[] deviceKey, byte[] deviceMac);
	public native  void getRawMac(byte[] deviceMac, byte[] deviceKey); 
	public native  void getAesMixData(byte[] key, int klen, byte[] data); 
	public native  void getAesRawData(byte[] key, int klen, byte[] data);
	public native  void getZalratorMixData(byte[] seed, int seedLen, int nSeedNo, byte[] keys); 
	public native  void getZalratorRawData(byte[] seed, int seedLen, int nSeedNo, byte[] keys);
	
	public native  boolean  encryptFile(String filePathName);
	public native  boolean  decryptFile(String filePathName);
	public native  int getFileEncryptedState(String filePathName);
	

	static{
		System.loadLibrary("zalrator");
	}
	
	
	public String getEncryptedMac(String sMac)
	{
		//sMac转byte[] in
		int i = 0, j = 0;
		byte[] in = new byte[16];
		byte[] out = new byte[16]; 
		// Colons are stripped first, so "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" both reach the
		// check as 12 lowercase hex chars; any other length is returned stripped and lowercased.
		sMac = sMac.replace(":", ""); 
		String smacTmp = sMac.toLowerCase(Locale.ENGLISH); 
		String sResult = "";
		
		if ( 12 != smacTmp.length() )
		{
			return smacTmp;
		}
		
		Arrays.fill(in, (byte)0x0); 
		// Only 6 bytes are parsed and in[6..15] stay zero; a non-hex pair makes Integer.parseInt
		// throw NumberFormatException.
		for( i=0,j=0; i<6; i++,j+=2 )
		{
			String sub = smacTmp.substring(j, j+2); 
			in[i] = (byte)Integer.parseInt(sub, 16);  
		}
		
		getRawMac(in, out);
		
		// Each of the 16 bytes becomes two lowercase hex digits, a 32-char result; %02x prints a
		// negative byte by its low eight bits, e.g. -1 as "ff".
		for ( i=0; i<16; i++ )
		{
			String str = String.format("%02x", out[i]); 
			sResult += str; 
		}
		return sResult; 
	}
	
	public String getDecryptedMac(String smacEncrypted)
	{
		//sMac转byte[] in
		int i = 0;
		int j = 0;
		byte[] in = new byte[16];
		byte[] out = new byte[16]; 
		String sResult = smacEncrypted;
		
		if ( 32 != sResult.length() )
		{
			return sResult;
		}
		 
		for( i=0,j=0; i<16; i++,j+=2 )
		{
			String sub = sResult.substring(j, j+2); 
			in[i] = (byte)Integer.parseInt(sub, 16);  
		}
		
		getMixMac(in, out);
		
		// Only out[0..5] are used, joined by colons into the "aa:bb:cc:dd:ee:ff" shape; the other
		// ten bytes are dropped.
		sResult = String.format("%02x", out[0]); 
		for( i=1; i<6; i++)
		{
			String str = String.format(":%02x", out[i]); 
			sResult += str; 
		}
		return sResult;		 
	}

	public String getDecryptedStr(String sEncrypted)
	{
		//sMac转byte[] in
		int i = 0, j = 0;
		byte[] in = new byte[16];
		byte[] out = new byte[16]; 
		String sResult = sEncrypted;
		
		if ( 32 != sResult.length() )
		{
			return sResult;
		}
		
		for( i=0,j=0; i<16; i++,j+=2 )
		{
			String sub = sResult.substring(j, j+2); 
			in[i] = (byte)Integer.parseInt(sub, 16);  
		}
		
		getMixMac(in, out);
		
		// Bytes are decoded with the platform default charset and cut at the first NUL, so
		// zero-padded text comes out at its real length.
		sResult = new String(out);
		
		int n = sResult.indexOf('\0');
		n = (-1==n)? sResult.length() : n;
		
		sResult = sResult.substring(0, n);
		return sResult;		 
	}	
}
