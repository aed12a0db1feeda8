/*
 * Evaluates a condition string such as 'appversion' >= '1.2' and 'lang' == 'en' against property
 * values that the caller supplies. The constructor splits the condition once into an operator and
 * an expected value per key, plus an ordered list of and/or connectors. Callers then pass actual
 * values through setProperty and ask checkCondition for the verdict. checkCondition walks the
 * clauses in written order and sends each through checkKeyword, either to a dotted version
 * comparison or to a typed comparison in executeOperation. It folds the results left to right with
 * the connectors, so and and or have no precedence over each other.
 */
package com.rentatro.kms.component.appmanager.remote.config;

import com.rentatro.kms.component.ComponentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class RemoteConfigParser {

    /**
     * Actual values, keyed by lowercased name as given to setProperty.
     */
    private final HashMap<String, Object> mProperties = new HashMap<>();
    /**
     * Expected value text per key. Insertion order is the clause order, which checkCondition
     * relies on to line clauses up with mBinaryGroup.
     */
    private final Map<String, Object> mData = new LinkedHashMap<>();
    /**
     * Connectors in written order: entry n joins clause n with clause n+1.
     */
    private final ArrayList<String> mBinaryGroup = new ArrayList<>();
    /**
     * The only comparison operators accepted; a clause with any other operator is dropped while
     * parsing.
     */
    private final HashSet<String> mDefaultKeywords = new HashSet<>(Arrays.asList("!=", ">", "<", "==", ">=", "<="));
    private final HashSet<String> mBinaryKeywords = new HashSet<>(Arrays.asList("and", "or"));
    private final Map<String, String> mOperations = new LinkedHashMap<>();

    /**
     * Spaces are removed everywhere, including inside quoted values, before the text is split on
     * single quotes.
     */
    RemoteConfigParser(final String condition){
        // For example, 'appversion' >= '1.2' and 'lang' == 'en' becomes ["", "appversion", ">=",
        // "1.2", "and", "lang", "==", "en"]; index 0 holds the text before the first quote, which
        // is why initData starts at 1.
        initData(condition.replace(" ", "").split("'"));
    }

    /**
     * The key is lowercased to match the lowercased condition keys, and a repeated key replaces
     * the earlier value. The value's runtime type (Integer, Long, Double, String or Boolean)
     * decides how executeOperation compares it.
     */
    public void setProperty(String key, Object value){
        key = key.toLowerCase();
        mProperties.put(key, value);
    }

    /* Tokens come in groups of four: key, operation, value, binary keyword */
    private void initData(final String[] input){
        final int inputLength = input.length;
        // Starts at 1 and steps by 4 to skip the empty token in front of each quoted key.
        for(int i = 1; i < inputLength; i += 4){
            final String key = input[i].toLowerCase();
            // A clause with an unknown operator is skipped entirely, and so is the connector after
            // it.
            if(mDefaultKeywords.contains(input[i + 1])){
                mOperations.put(key, input[i + 1]);
                // A repeated key overwrites the value, but LinkedHashMap keeps the key at its
                // first position.
                mData.put(key, input[i + 2]);
                // The last clause has no connector token after it.
                if(i + 3 < inputLength){
                    // The match is case-sensitive, so only lowercase "and" and "or" are recorded.
                    if(mBinaryKeywords.contains(input[i + 3])){
                        mBinaryGroup.add(input[i + 3]);
                    }
                }
            }
        }
    }

    /**
     * Expects an even count of hex digits once spaces are removed.
     */
    private static byte[] hexStringToByteArray(String s) {
        s = s.replaceAll(" ", "");
        final int len = s.length();
        byte[] data = new byte[len / 2];
        for(int i = 0; i < len; i += 2){
            // Each pair becomes one byte with the first digit as the high nibble, so "0a 1f" gives
            // {0x0A, 0x1F}.
            data[i / 2] = (byte)((Character.digit(s.charAt(i), 16) << 4)
                + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /* input: a byte array of length at least four, value in low endian
    ** return: a int value equivalent to the byte array input
    * */
    public static int byte2int(final byte[] input){
        int out = 0;
        // Masking stops the sign extension of bytes 0 and 1 from spilling into the higher bits.
        out = ((input[1] << 8) & 0xff00) | ((input[0]) & 0xFF);
        // Shifting left by 24 and then unsigned-right by 8 places byte 2 in bits 16 to 23, with
        // the top byte zero-filled.
        out = out | ((input[2] << 24) >>> 8);
        // Byte 3 fills the top eight bits, so its sign becomes the sign of the int.
        out = out | (input[3] << 24);
        // For example, {0x01, 0x02, 0x03, 0x04} gives 0x04030201. Only the first four bytes are
        // read.
        return out;
    }

    private boolean checkVersionOperation(final String operation, final String data, final String condition){
        final String[] dataParts = data.split("\\.");
        final String[] conditionParts = condition.split("\\.");
        // Only as many components as the shorter version has are compared, so "1.2.3" and "1.2"
        // count as equal.
        int length = dataParts.length < conditionParts.length ? dataParts.length : conditionParts.length;
        // Components are compared major first, and the first pair that differs decides, so
        // "1.16" is below "2.0" whatever the size of each component.
        long data_value = 0;
        long cond_value = 0;
        for(int i = 0; i < length && data_value == cond_value; i++){
            data_value = Integer.parseInt(dataParts[i]);
            cond_value = Integer.parseInt(conditionParts[i]);
        }
        // The long values box to Long, so executeOperation uses its Long branch. When every
        // compared pair matched, both values are equal.
        return executeOperation(operation, data_value, cond_value);
    }

    private boolean checkOperation(String operation, Object data, Object condition){
        return executeOperation(operation, data, condition);
    }

    /**
     * Buckets this device by the sum of its device id's characters modulo 100 and compares the
     * bucket with the percentage. With no device id it uses a random draw from 0 to 100 instead,
     * so the answer can change from call to call.
     */
    private boolean inspectionPercentage (String operation, Object cond){
        int percentage = Integer.parseInt(cond.toString());
        String devide_id = ComponentService.getInstance().getDeviceId();
        long resultIdDev = 0;
        if (devide_id == null) {
            devide_id = "";
        }
        Random random = new Random();
        int result_test = random.nextInt(101);
        if (operation.equals("==")) {
            if (devide_id.isEmpty()) {
                if (result_test == percentage) {
                    return true;
                }
            } else {
                // For example, id "AB" sums to 65 + 66 = 131, which is bucket 31.
                for (int i = 0; i < devide_id.length(); i++) {
                    resultIdDev += devide_id.charAt(i);
                }
                if (resultIdDev % 100 == percentage) {
                    return true;
                }
            }
        } else if (operation.equals(">=")) {
            if (devide_id.isEmpty()) {
                // A value of 0 always passes ">=" and ">".
                if (result_test == 0 || result_test >= percentage) {
                    return true;
                }
            } else {
                for (int i = 0; i < devide_id.length(); i++) {
                    resultIdDev += devide_id.charAt(i);
                }
                resultIdDev = resultIdDev % 100;
                if (resultIdDev == 0 || resultIdDev >= percentage) {
                    return true;
                }
            }
        } else if (operation.equals(">")) {
            if (devide_id.isEmpty()) {
                if (result_test == 0 || result_test > percentage) {
                    return true;
                }
            } else {
                for (int i = 0; i < devide_id.length(); i++) {
                    resultIdDev += devide_id.charAt(i);
                }
                resultIdDev = resultIdDev % 100;
                if (resultIdDev == 0 || resultIdDev > percentage) {
                    return true;
                }
            }
        } else if (operation.equals("<=")) {
            if (devide_id.isEmpty()) {
                // A value of 0 never passes "<=" or "<", so bucket 0 falls only on the upper side.
                if (result_test != 0 && result_test <= percentage) {
                    return true;
                }
            } else {
                for (int i = 0; i < devide_id.length(); i++) {
                    resultIdDev += devide_id.charAt(i);
                }
                resultIdDev = resultIdDev % 100;
                if (resultIdDev != 0 && resultIdDev <= percentage) {
                    return true;
                }
            }
        } else if (operation.equals("<")) {
            if (devide_id.isEmpty()) {
                if (result_test != 0 && result_test < percentage) {
                    return true;
                }
            } else {
                for (int i = 0; i < devide_id.length(); i++) {
                    resultIdDev += devide_id.charAt(i);
                }
                resultIdDev = resultIdDev % 100;
                if (resultIdDev != 0 && resultIdDev < percentage) {
                    return true;
                }
            }
        }
        // Any operator not listed above, including "!=", yields false.
        return false;
    }

    /**
     * Any key containing "appversion", not only an exact match, takes the version path. The caller
     * must already have checked that the key has a property.
     */
    private boolean checkKeyword(final String key){
        if(key.contains("appversion")){
            return checkVersionOperation(mOperations.get(key), mProperties.get(key).toString(), mData.get(key).toString());
        }
        else{
            return checkOperation(mOperations.get(key), mProperties.get(key), mData.get(key));
        }
    }

    /**
     * The runtime type of data picks the comparison, and cond is parsed from its string form into
     * that type. A parse failure returns false.
     */
    private boolean executeOperation(final String operation, final Object data, final Object cond){
        switch(operation){
            case "==":
                try{
                    if(data instanceof Integer){
                        if((Integer)data == Integer.parseInt(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof String){
                        // Only the expected text is trimmed before comparing.
                        return data.equals(cond.toString().trim());
                    }else if(data instanceof Double){
                        if((Double)data == Double.parseDouble(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Boolean){
                        return data.toString().equalsIgnoreCase(cond.toString());
                    }else if(data instanceof Long){
                        if((Long)data == Long.parseLong(cond.toString())){
                            return true;
                        }
                    }
                }catch (Exception ignore){
                    return false;
                }
                // Reached when the comparison is false or data is of a type without a branch; the
                // method then returns false.
                break;
            // Ordering operators work only on numbers; String and Boolean data return false.
            case ">=":
                try{
                    if(data instanceof Integer){
                        if((Integer)data >= Integer.parseInt(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Double){
                        if((Double)data >= Double.parseDouble(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Long){
                        if((Long)data >= Long.parseLong(cond.toString())){
                            return true;
                        }
                    }else{
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                break;
            case ">":
                try{
                    if(data instanceof Integer){
                        if((Integer)data > Integer.parseInt(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Double){
                        if((Double)data > Double.parseDouble(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Long){
                        if((Long)data > Long.parseLong(cond.toString())){
                            return true;
                        }
                    }else{
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                break;
            case "<=":
                try{
                    if(data instanceof Integer){
                        if((Integer)data <= Integer.parseInt(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Double){
                        if((Double)data <= Double.parseDouble(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Long){
                        if((Long)data <= Long.parseLong(cond.toString())){
                            return true;
                        }
                    }else{
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                break;
            case "<":
                try{
                    if(data instanceof Integer){
                        if((Integer)data < Integer.parseInt(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Double){
                        if((Double)data < Double.parseDouble(cond.toString())){
                            return true;
                        }
                    }else if(data instanceof Long){
                        if((Long)data < Long.parseLong(cond.toString())){
                            return true;
                        }
                    }else{
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
                break;
            case "!=":
                try{
                    if(data instanceof Integer){
                        // A cond that does not parse as a number also yields false here, not true.
                        return !((Integer)data == Integer.parseInt(cond.toString()));
                    }else if(data instanceof String){
                        return !data.equals(cond.toString());
                    }else if(data instanceof Double){
                        return !((Double)data == Double.parseDouble(cond.toString()));
                    }else if(data instanceof Boolean){
                        return ! data.toString().equalsIgnoreCase(cond.toString());
                    }else if(data instanceof Long){
                        return !((Long)data == Long.parseLong(cond.toString()));
                    }
                }catch (Exception ignore){
                    return false;
                }
                break;
            // checkCondition combines clause results here, and both sides must be Boolean.
            case "and":
                try{
                    if(data instanceof  Boolean && cond instanceof Boolean) {
                        return (Boolean) data && (Boolean) cond;
                    }else{
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
            case "or":
                try{
                    if(data instanceof  Boolean && cond instanceof Boolean) {
                        return (Boolean) data || (Boolean) cond;
                    }else{
                        return false;
                    }
                }catch (Exception e){
                    return false;
                }
        }
        return false;
    }

    public boolean checkCondition(){
        // With no properties set, the whole condition is false.
        if(mProperties.isEmpty()){
            return false;
        }
        int counter = 0;
        // Counts every clause, including skipped ones, so indexBinary - 1 points at the connector
        // written just before the current clause.
        int indexBinary = 0;
        boolean result = false;
        for(String item : mData.keySet()){
            if(mProperties.containsKey(item)){
                // The first clause that has a property seeds the result, with no connector
                // applied. counter serves only as a flag.
                if(counter == 0){
                    result = checkKeyword(item);
                    counter++;
                }else{
                   boolean itemResult = checkKeyword(item);
                   // When no connector exists at that position, this clause's result is discarded.
                   if(indexBinary <= mBinaryGroup.size()) {
                       // For 'a'=='1' and 'b'=='2' or 'c'=='3' with only a and c set, b is skipped
                       // and c is joined to a's result with "or", the connector at index 1.
                       result  = executeOperation(mBinaryGroup.get(indexBinary - 1), result, itemResult);
                   }
                }
            }
            indexBinary++;
        }
        // If no clause has a matching property, the result stays false.
        return result;
    }
}
