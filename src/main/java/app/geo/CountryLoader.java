package app.geo;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class CountryLoader {

    Context context;
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> latitudes = new ArrayList<>();
    ArrayList<String> longitudes = new ArrayList<>();
    ArrayList<String> utcOffsets = new ArrayList<>();
    ArrayList<String> extras = new ArrayList<>();

    public String[] codes;
    public ArrayList<String> codeList;

    public CountryLoader(Context context) {
        this.context = context;
    }

    public void loadCodes() {

        try {
            // On IOException, codes and codeList keep their previous values, null if never loaded.
            String[] fileNames = context.getAssets().list("countries");
            codes = new String[fileNames.length];
            for (int i = 0; i < fileNames.length; i++) {
                // The code is the name before its first dot, so "ab.txt" gives "ab".
                int index = fileNames[i].indexOf(".");

                codes[i] = fileNames[i].substring(0, index);
            }
            codeList = new ArrayList<>(Arrays.asList(codes));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The column lists are fields, so rows from every call on this instance accumulate in the
     * returned lists.
     */
    public ArrayList<ArrayList<String>> loadCountryRows(String code) {

        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        AssetManager am = context.getAssets();

        //create a list for each line in the txt file
        ArrayList<String> fileRows=new ArrayList<>();
        //read line by line
        // If opening or reading fails, only the rows read so far are parsed, possibly none. The
        // stream is closed either way.
        try (InputStream inputStream= am.open("countries/"+code+".txt")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            //add line by line into list
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                fileRows.add(line);
            }
            inputStreamReader.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        //get the data
        for(int position = 0; position < fileRows.size(); position++) {

            String row = fileRows.get(position);

            //split the column data
            String[] column = row.split(",");

            // Each row needs at least six comma-separated columns; column 0 is not read.
            names.add(column[1]);
            latitudes.add(column[2]);
            longitudes.add(column[3]);

            // Strips the prefix, so "GMT+03:00" is stored as "+03:00".
            if (column[4].contains("GMT")) {
                column[4] = column[4].replace("GMT","");
            }

            utcOffsets.add(column[4]);

            Log.d("Brazil", "Index:"+position+",Values:"+ Arrays.toString(column));

            extras.add(column[5]);
        }

        // The output order is names, latitudes, longitudes, extras, utcOffsets, which differs from the
        // column order in the file.
        lists.add(names);
        lists.add(latitudes);
        lists.add(longitudes);
        lists.add(extras);
        lists.add(utcOffsets);

        return lists;
    }

    /**
     * Builds a fresh list on each call, unlike loadCountryRows.
     */
    public ArrayList<String> loadCityNames(String code) {

        ArrayList<String> nm = new ArrayList<>();
        AssetManager am = context.getAssets();

        //create a list for each line in the txt file
        ArrayList<String> fileRows=new ArrayList<>();

        //read line by line
        try (InputStream inputStream= am.open("countries/"+code+".txt")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            //add line by line into list
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                fileRows.add(line);
            }
            inputStreamReader.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        for(int position = 0; position < fileRows.size(); position++) {

            String row = fileRows.get(position);

            //split the column data
            String[] column = row.split(",");

            nm.add(column[1]);
        }

        return nm;
    }
}
