/*
 * Shows each scored question as a row with the question text, the answer rendered as coloured
 * HTML, and a right or wrong icon. onBindViewHolder picks the layout from markers on the item. A
 * Respuesta of "$$" means an ordering question, an opc1 of "*******" means a hangman word, and
 * anything else is multiple choice. Within multiple choice, four "$$" options mean a
 * fill-in-the-blank answer. Every branch marks a correct answer with green #A2B737 and
 * drawableBienScore, and a wrong one with red #AD2B28 and drawableMalScore. Rows are recycled, so
 * each bind must set every view property that any branch changes.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PreguntaAdapterScore extends RecyclerView.Adapter<PreguntaAdapterScore.MyViewHolder>{
    List<ClaseObjetosScore> Lista;
    Context mContext;
    private SessionStorage session;
    /**
     * Drawable ids for the correct and wrong icons, used as they are by every branch of
     * onBindViewHolder.
     */
    private int drawableBienScore = R.drawable.bien_socre;
    private int drawableMalScore = R.drawable.mal_score;



    /**
     * The list is kept by reference, not copied, so getItemCount and onBindViewHolder always read
     * its current contents.
     */
    public PreguntaAdapterScore(List<ClaseObjetosScore> Lista, Context mContext) {
        this.Lista = Lista;
        this.mContext = mContext;
        this.session = new SessionStorage(mContext);

    }

    /**
     * Looks up the three views once per inflated row, so binding a recycled row does no view
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Pregunta;
        TextView Respuestas;
        ImageView Imagen;

        public MyViewHolder(View itemView) {
            super(itemView);
            Pregunta = itemView.findViewById(R.id.Pregunta);
            Respuestas = itemView.findViewById(R.id.Respuestas);
            Imagen = itemView.findViewById(R.id.Imagen);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preguntas_score,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ClaseObjetosScore claseObjetosScore = Lista.get(position);
        // The question text may carry HTML, so it is parsed rather than shown as plain text.
        holder.Pregunta.setText(Html.fromHtml(claseObjetosScore.getPregunta()));
        // Only hangman rows space their letters; a recycled row starts without spacing.
        holder.Respuestas.setLetterSpacing(0);

        // Ordering question: the user's answers are a comma-separated list
        if(claseObjetosScore.getRespuesta().equals("$$")){
            String opcion1 = claseObjetosScore.opc1;
            String opcion2 = claseObjetosScore.opc2;
            String opcion3 = claseObjetosScore.opc3;
            String opcion4 = claseObjetosScore.opc4;

            // The user's ordering is stored as one comma-separated string, for example "sol,luna"
            // splits into two entries.
            String[] arreglo_ordenar = claseObjetosScore.RespuestaU.split(",");


            // Counts the positions where the user's entry differs from the expected opc1..opc4 at
            // the same index.
            Integer errores = 0;

            // Only one to four entries are compared; any other count skips the switch, so errores
            // stays 0. Example: opc1="A", opc2="B" and RespuestaU="B,A" give errores 2.
            switch (arreglo_ordenar.length){
                case 1:
                    if(!opcion1.equals(arreglo_ordenar[0])){
                        errores++;
                    }
                    System.out.println("Entra a 0");
                    break;
                case 2:
                    if(!opcion1.equals(arreglo_ordenar[0])){
                        errores++;
                    }
                    if(!opcion2.equals(arreglo_ordenar[1])){
                        errores++;
                    }
                    System.out.println("Entra a 1");
                    break;
                case 3:
                    if(!opcion1.equals(arreglo_ordenar[0])){
                        errores++;
                    }
                    if(!opcion2.equals(arreglo_ordenar[1])){
                        errores++;
                    }
                    if(!opcion3.equals(arreglo_ordenar[2])){
                        errores++;
                    }
                    System.out.println("Entra a 2");
                    break;
                case 4:
                    if(!opcion1.equals(arreglo_ordenar[0])){
                        errores++;
                    }
                    if(!opcion2.equals(arreglo_ordenar[1])){
                        errores++;
                    }
                    if(!opcion3.equals(arreglo_ordenar[2])){
                        errores++;
                    }
                    if(!opcion4.equals(arreglo_ordenar[3])){
                        errores++;
                    }
                    System.out.println("Entra a 3");
                    break;
            }


            // With no errors, each entry is written in bold into the next "___" blank of the
            // question, from left to right.
            if(errores == 0){
                String[] orden = claseObjetosScore.RespuestaU.split(",");

                String pregunta = "";

                switch (orden.length){
                    case 1:
                        // Each replaceFirst consumes one blank, so chaining them fills the blanks
                        // in order: "El ___ y la ___" with "sol,luna" becomes "El
                        // <strong>sol</strong> y la <strong>luna</strong>".
                        pregunta = claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>");
                        break;
                    case 2:
                        pregunta = claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>").replaceFirst("___","<strong>"+orden[1]+"</strong>");
                        break;
                    case 3:
                        pregunta = claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>").replaceFirst("___","<strong>"+orden[1]+"</strong>").replaceFirst("___","<strong>"+orden[2]+"</strong>");
                        break;
                    case 4:
                        pregunta = claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>").replaceFirst("___","<strong>"+orden[1]+"</strong>").replaceFirst("___","<strong>"+orden[2]+"</strong>").replaceFirst("___","<strong>"+orden[3]+"</strong>");
                        break;
                }

                String respuestatotal = "";

                // String.replace removes every occurrence of the first three characters of the
                // rebuilt question, not only the leading one. A question shorter than three
                // characters makes substring throw.
                respuestatotal = pregunta.replace(pregunta.substring(0,3),"");

                // The leading "<br>" puts the coloured answer on its own line under the question.
                String respuestaUsuario = "<font color=#A2B737>" + respuestatotal + "</font>";
                holder.Respuestas.setText(Html.fromHtml("<br>"+respuestaUsuario));

                holder.Imagen.setImageDrawable(mContext.getDrawable(drawableBienScore));

            }else{

                // In the error case, an entry equal to the literal text "null" marks a slot the
                // user left empty.
                String[] orden = claseObjetosScore.RespuestaU.split(",");

                String pregunta = "";

                switch (orden.length){
                    case 1:
                        // With a single "null" entry the question is shown with its blank
                        // untouched.
                        pregunta = !orden[0].equals("null") ? claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>") : claseObjetosScore.Pregunta;
                        break;
                    case 2:
                        // With two entries, a "null" slot consumes no blank. For example,
                        // "null,luna" puts "luna" into the first "___".
                        pregunta = orden[0].equals("null") ? claseObjetosScore.Pregunta : claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>") ;
                        pregunta = orden[1].equals("null") ? pregunta : pregunta.replaceFirst("___","<strong>"+orden[1]+"</strong>") ;
                        break;
                    case 3:
                        pregunta = orden[0].equals("null") ? claseObjetosScore.Pregunta : claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>") ;
                        // From the second entry on, in the three- and four-entry cases, a "null"
                        // fills its blank with "███" so that later answers keep their own
                        // positions. Example: "sol,null,mar" gives sol, ███, mar. A "null" first
                        // entry still consumes nothing.
                        pregunta = orden[1].equals("null") ? pregunta.replaceFirst("___","███") : pregunta.replaceFirst("___","<strong>"+orden[1]+"</strong>") ;
                        pregunta = orden[2].equals("null") ? pregunta.replaceFirst("___","███") : pregunta.replaceFirst("___","<strong>"+orden[2]+"</strong>") ;
                        break;
                    case 4:
                        pregunta = orden[0].equals("null") ? claseObjetosScore.Pregunta : claseObjetosScore.Pregunta.replaceFirst("___","<strong>"+orden[0]+"</strong>") ;
                        pregunta = orden[1].equals("null") ? pregunta.replaceFirst("___","███") : pregunta.replaceFirst("___","<strong>"+orden[1]+"</strong>") ;
                        pregunta = orden[2].equals("null") ? pregunta.replaceFirst("___","███") : pregunta.replaceFirst("___","<strong>"+orden[2]+"</strong>") ;
                        pregunta = orden[3].equals("null") ? pregunta.replaceFirst("___","███") : pregunta.replaceFirst("___","<strong>"+orden[3]+"</strong>") ;
                        break;

                }

                String respuestatotal = "";

                respuestatotal = pregunta.replace(pregunta.substring(0,3),"");

                // Same rendering as the correct case, but in red.
                String respuestaUsuario = "<font color=#AD2B28>" + respuestatotal +"</font>";

                holder.Respuestas.setText(Html.fromHtml("<br>"+respuestaUsuario));

                holder.Imagen.setImageDrawable(mContext.getDrawable(drawableMalScore));

            }
        }


        // Hangman question
        else if(claseObjetosScore.opc1.equals("*******")){
            System.out.println("CREO AUQII ES AHORCADO   " +
                    ""+claseObjetosScore.opc1 +
                    ""+claseObjetosScore.opc2 +
                    ""+claseObjetosScore.opc3 +
                    ""+claseObjetosScore.opc4 +
                    ""+claseObjetosScore.RespuestaU +
                    ""+claseObjetosScore.Pregunta +
                    ""+claseObjetosScore.Respuesta
            );

            // Both branches below overwrite this value, so the hangman row never shows opc1
            // itself.
            String opcion = claseObjetosScore.opc1;

            // An answer counts as wrong only when it differs exactly and also after upper-casing,
            // so "casa" against "CASA" is right. The row shows the expected Respuesta, coloured by
            // the outcome, not the user's text.
            if(!claseObjetosScore.getRespuesta().equals(claseObjetosScore.getRespuestaU()) && !claseObjetosScore.getRespuesta().toUpperCase().equals(claseObjetosScore.getRespuestaU().toUpperCase())){
                opcion = "<font color=#AD2B28><strong>" + claseObjetosScore.getRespuesta() +"</strong></font>";

                holder.Imagen.setImageDrawable(mContext.getDrawable(drawableMalScore));

            }
            else{
                opcion = "<font color=#A2B737><strong>" + claseObjetosScore.getRespuesta() +"</strong></font>";
                holder.Imagen.setImageDrawable(mContext.getDrawable(drawableBienScore));
            }

            // Spreads the letters of the hangman word by half an em. The reset at the top of the
            // bind undoes this for other row types.
            holder.Respuestas.setLetterSpacing((float)0.5);
            holder.Respuestas.setText(Html.fromHtml(opcion));
        }
        else{
            // Prefixes the options a) to d) so the user's choice can be found by its labelled text
            // below.
            String opcion1 = "a) " + claseObjetosScore.opc1;
            String opcion2 = "b) " + claseObjetosScore.opc2;
            String opcion3 = "c) " + claseObjetosScore.opc3;
            String opcion4 = "d) " + claseObjetosScore.opc4;

            // The same rule as the hangman branch applies: an exact or case-insensitive match is
            // correct. The icon set here stays unless the fill-in branch replaces it.
            if(!claseObjetosScore.getRespuesta().equals(claseObjetosScore.getRespuestaU())){

                if(!claseObjetosScore.getRespuesta().toUpperCase().equals(claseObjetosScore.getRespuestaU().toUpperCase())) {
                    // The option is wrapped only if "a) " plus the user's exact answer appears in
                    // it. Example: opc2="Agua", RespuestaU="Agua", Respuesta="Fuego" turns "b)
                    // Agua" red and shows the wrong icon.
                    opcion1 = opcion1.replace("a) " + claseObjetosScore.getRespuestaU(),"<font color=#AD2B28><strong>a) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                    opcion2 = opcion2.replace("b) " + claseObjetosScore.getRespuestaU(),"<font color=#AD2B28><strong>b) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                    opcion3 = opcion3.replace("c) " + claseObjetosScore.getRespuestaU(),"<font color=#AD2B28><strong>c) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                    opcion4 = opcion4.replace("d) " + claseObjetosScore.getRespuestaU(),"<font color=#AD2B28><strong>d) " + claseObjetosScore.getRespuestaU() +"</strong></font>");

                    holder.Imagen.setImageDrawable(mContext.getDrawable(drawableMalScore));

                }else{
                    opcion1 = opcion1.replace("a) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>a) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                    opcion2 = opcion2.replace("b) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>b) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                    opcion3 = opcion3.replace("c) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>c) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                    opcion4 = opcion4.replace("d) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>d) " + claseObjetosScore.getRespuestaU() +"</strong></font>");

                    holder.Imagen.setImageDrawable(mContext.getDrawable(drawableBienScore));

                }


            }else{
                opcion1 = opcion1.replace("a) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>a) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                opcion2 = opcion2.replace("b) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>b) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                opcion3 = opcion3.replace("c) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>c) " + claseObjetosScore.getRespuestaU() +"</strong></font>");
                opcion4 = opcion4.replace("d) " + claseObjetosScore.getRespuestaU(),"<font color=#A2B737><strong>d) " + claseObjetosScore.getRespuestaU() +"</strong></font>");

                holder.Imagen.setImageDrawable(mContext.getDrawable(drawableBienScore));

            }

            // The text stays empty when opc1 is "$$" but not all four options are, because neither
            // branch below runs.
            String OpcionCompleta = "";

            // Fill-in-the-blank question: no options
            if(claseObjetosScore.opc1.equals("$$") && claseObjetosScore.opc2.equals("$$") && claseObjetosScore.opc3.equals("$$") && claseObjetosScore.opc4.equals("$$")){



                // When the user's answer is the "$$$" value, the outcome depends only on whether
                // Respuesta contains "--". With "--" it is green with the correct icon; otherwise
                // it is red with the wrong icon.
                if(claseObjetosScore.RespuestaU.equals("$$$")){

                    if(claseObjetosScore.Respuesta.contains("--")){
                        // Each "_" in Respuesta is replaced with the user's answer. Every
                        // occurrence of Respuesta's first two characters is then removed, so a
                        // Respuesta starting with "--" loses all its "--".
                        OpcionCompleta = "&nbsp;<br><font color=#A2B737><strong>"+claseObjetosScore.Respuesta.replace("_",claseObjetosScore.getRespuestaU()).replace(claseObjetosScore.Respuesta.substring(0,2),"")+"</strong></font>&nbsp;<br>";
                        holder.Imagen.setImageDrawable(mContext.getDrawable(drawableBienScore));
                    }

                    else{
                        OpcionCompleta = "&nbsp;<br><font color=#AD2B28><strong>"+claseObjetosScore.Respuesta.replace("_",claseObjetosScore.getRespuestaU())+"</strong></font>&nbsp;<br>";
                        holder.Imagen.setImageDrawable(mContext.getDrawable(drawableMalScore));
                    }


                }


                else{
                    System.out.println("No debeeeeeeeeeeeeeee");
                    // Each "_" in the question is replaced with the user's answer, and every
                    // occurrence of the first three characters of the question is removed. The
                    // icon comes from the comparison above, which uses the same rule.
                    if(!claseObjetosScore.getRespuesta().equals(claseObjetosScore.getRespuestaU()) && !claseObjetosScore.getRespuesta().toUpperCase().equals(claseObjetosScore.getRespuestaU().toUpperCase())){
                        if(claseObjetosScore.getRespuestaU().equals("")){
                            OpcionCompleta = "&nbsp;<br><font color=#AD2B28><strong>"+claseObjetosScore.Pregunta.replace("_",claseObjetosScore.getRespuestaU()).replace(claseObjetosScore.Pregunta.substring(0,3),"")+"</strong></font>&nbsp;<br>";
                        }


                        else{
                            OpcionCompleta = "&nbsp;<br><font color=#AD2B28><strong>"+claseObjetosScore.Pregunta.replace("_",claseObjetosScore.getRespuestaU()).replace(claseObjetosScore.Pregunta.substring(0,3),"")+"</strong></font>&nbsp;<br>";
                        }



                    }
                    else{
                        OpcionCompleta = "&nbsp;<br><font color=#A2B737><strong>"+claseObjetosScore.Pregunta.replace("_",claseObjetosScore.getRespuestaU()).replace(claseObjetosScore.Pregunta.substring(0,3),"")+"</strong></font>&nbsp;<br>";
                    }

                }

            }
            else if(!claseObjetosScore.opc1.equals("$$")){
                // Options are listed in order up to the first "$$" from opc2 onward. For example,
                // opc3="$$" shows only a) and b), and opc4 is checked only when opc3 is present.
                if(claseObjetosScore.opc2.equals("$$")){
                    OpcionCompleta = opcion1;
                }else{
                    OpcionCompleta = opcion1+"<br>"+opcion2;
                    if(!claseObjetosScore.opc3.equals("$$")){
                        OpcionCompleta = OpcionCompleta+"<br>"+opcion3;
                        if(!claseObjetosScore.opc4.equals("$$")){
                            OpcionCompleta = OpcionCompleta+"<br>"+opcion4;
                        }
                    }
                }
            }

            // For multiple choice, the lines are joined with "<br>", so each option shows on its
            // own line.
            holder.Respuestas.setText(Html.fromHtml(OpcionCompleta));
        }



    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return Lista.size();
    }



}
