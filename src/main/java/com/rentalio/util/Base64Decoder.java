/*
 * Decodes Base64 text to a UTF-8 string. Any character outside the 64-symbol alphabet is skipped,
 * and decoding stops at the first '='. decodeBytes stores each decoded byte as a char below 256
 * and then turns the buffer into bytes with ISO-8859-1, which maps those chars one to one. decode
 * then reads those bytes as UTF-8. Checked exceptions are rethrown unchecked through sneakyThrow.
 */
package com.rentalio.util;

public class Base64Decoder {
   private static char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
   /**
    * Indexed by ASCII code; each entry holds the symbol's 6-bit value, or -1 for a character that
    * is not in the alphabet.
    */
   private static byte[] decodeTable = new byte[128];

   static {
      java.util.Arrays.fill(decodeTable, (byte) -1);
      for (int i = 0; i < legalChars.length; i++) {
         decodeTable[legalChars[i]] = (byte) i;
      }
   }

   public Base64Decoder() {
   }

   public static String decode(String input) throws java.io.UnsupportedEncodingException {
      try {
         // Null or empty input returns null, not an empty string.
         if(input == null || input.equals("")) {
            return null;
         }

         return new String(decodeBytes(input), "utf-8");
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // 每次读取一个有效字符，跳过解码表中为 -1 的字符，遇到 '=' 结束
   private static byte[] decodeBytes(String input) {
      try {
         StringBuffer buffer = new StringBuffer();
         byte[] bytes = input.getBytes("US-ASCII");
         int length = bytes.length;
         int index = 0;

         // Each pass reads up to four symbols and outputs up to three bytes. Running out of
         // symbols mid-group ends decoding with the bytes collected so far.
         while(index < length) {
            byte sextetA;
            do {
               sextetA = decodeTable[bytes[index++]];
            } while(index < length && sextetA == -1);

            if(sextetA == -1) {
               break;
            }

            byte sextetB;
            do {
               sextetB = decodeTable[bytes[index++]];
            } while(index < length && sextetB == -1);

            if(sextetB == -1) {
               break;
            }

            // The first byte is all 6 bits of A plus the top 2 bits of B; mask 48 is binary
            // 110000.
            buffer.append((char)(sextetA << 2 | (sextetB & 48) >>> 4));

            do {
               sextetA = bytes[index++];
               // 61 is the ASCII code of '=', the padding that ends the data.
               if(sextetA == 61) {
                  return buffer.toString().getBytes("iso8859-1");
               }

               sextetA = decodeTable[sextetA];
            } while(index < length && sextetA == -1);

            if(sextetA == -1) {
               break;
            }

            // The low 4 bits of B become the high nibble, and the top 4 bits of C (mask 60 is
            // binary 111100) become the low nibble.
            buffer.append((char)((sextetB & 15) << 4 | (sextetA & 60) >>> 2));

            do {
               sextetB = bytes[index++];
               if(sextetB == 61) {
                  return buffer.toString().getBytes("iso8859-1");
               }

               sextetB = decodeTable[sextetB];
            } while(index < length && sextetB == -1);

            if(sextetB == -1) {
               break;
            }

            buffer.append((char)(sextetB | (sextetA & 3) << 6));
         }

         return buffer.toString().getBytes("iso8859-1");
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // 不声明受检异常而原样抛出
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
