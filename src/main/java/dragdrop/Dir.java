package dragdrop;

import java.io.File;


public class Dir  {


    public static void  listDir(String d) {


        File dir = new File(d);
       
        String[]  files;
        files  =  dir.list();
        if (files == null) return; // not a readable directory: nothing to list

        for (  int c = 0;  c < files.length;  c++)
        {
             System.out.println( files[c]);
        }
      
    }

}
