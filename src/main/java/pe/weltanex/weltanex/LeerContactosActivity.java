package pe.weltanex.weltanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import entidades.DTOInvitacionSMS;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's contacts with checkboxes and sends one invitation to every checked number
 * through the messaging app. onCreate queries contact phone rows ordered by name and wraps each
 * one in a DTOInvitacionSMS that starts unselected. AdaptadorTitulares shows these rows. Checkbox
 * clicks write the selection straight into the DTO tied to that row. The send button reads those
 * flags from the adapter's list, joins the chosen numbers into one smsto: address, opens the
 * composer and finishes with RESULT_OK.
 */
public class LeerContactosActivity extends Activity {
	private ListView list;
	AdaptadorTitulares adaptador = null;
	/**
	 * Filled once in onCreate. The adapter copies the same DTO references into its own list, so a
	 * selection change is visible through either list.
	 */
	private List<DTOInvitacionSMS> datosTel =new ArrayList<DTOInvitacionSMS>();
    private String MsgInvita;
    String usuario, comi, nomCom, fotox;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitacion_sms);		
		list = (ListView)findViewById(R.id.lvAgendaTel);	
		usuario = getIntent().getStringExtra("user");
        nomCom = getIntent().getStringExtra("NombreCo");
        comi = getIntent().getStringExtra("Comisiones");
        fotox = getIntent().getStringExtra("Foto");
        String URL_WEB = "http://www.app.example/registrate/"+usuario;
        String URL_APP = "https://play.google.com/store/apps/details?id=pe.weltanex.weltanex&hl=es";
        // The message carries the user extra as the referral number the invitee should enter.
        MsgInvita = "Hola, te invito a descargar la App Billetera Movil en "+URL_APP+" y luego te registras con mi numero de referencia.  "+usuario+" \n Es Totalmente Gratis!";

		// Selects Data rows of the phone MIME type that have a non-null number, sorted by display
		// name. A contact with two numbers therefore yields two rows.
		Cursor mCursor =getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] {Phone._ID, 
						Phone.DISPLAY_NAME,
						Phone.NUMBER,
						Phone.TYPE},
						Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "' AND " + Phone.NUMBER + " IS NOT NULL",
						null,
		Phone.DISPLAY_NAME + " ASC");
		// The activity manages the cursor's lifecycle, which is why it is not closed here.
		startManagingCursor(mCursor);
		// When moveToFirst returns false there are no phone rows, and the list stays empty.
		if (mCursor.moveToFirst()) {
			// Column indexes are looked up once, before the loop, rather than on every row.
			int mi_id         = mCursor.getColumnIndex(Phone._ID);						
			int colTelefono   = mCursor.getColumnIndex(Phone.NUMBER);
			int colName       = mCursor.getColumnIndex(Phone.DISPLAY_NAME);				
			do {						
				String id     = mCursor.getString(mi_id);							
				String fono   = mCursor.getString(colTelefono);
				String nombre = mCursor.getString(colName);
				datosTel.add(new DTOInvitacionSMS(id, nombre, fono, false));
			} while (mCursor.moveToNext());
		}

		// The cast holds because datosTel was created as an ArrayList.
		adaptador = new AdaptadorTitulares(this, R.layout.listitem_sms_masivo, (ArrayList<DTOInvitacionSMS>)datosTel);

		list.setAdapter(adaptador);

		findViewById(R.id.btnEnviarSms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
						StringBuffer responseText = new StringBuffer();
						String numeros_list="";
						responseText.append("El siguietne fue seleccioando...\n");
						boolean seSeleciono = false;									
						// agendaLista is private to the inner adapter, but the enclosing class can
						// still read it.
						ArrayList<DTOInvitacionSMS> contactos = adaptador.agendaLista;
						for (int i = 0; i < contactos.size(); i++) {
							DTOInvitacionSMS contacto = contactos.get(i);
							if (contacto.isSelected()) {
								seSeleciono=true;
								responseText.append("\n" + contacto.getNombres()+ " - " + contacto.getNumero());
								// The separator is skipped for the first number. For example,
								// checked numbers 111 and 222 give "111, 222".
								numeros_list += (numeros_list.isEmpty() ? "" : ", ")+ contacto.getNumero() ;
							}
						}
						// With nothing checked, the screen stays open and a toast explains why.
						if(seSeleciono){
                            // All chosen numbers are passed as a single smsto: address string to
                            // the composer.
                            enviaSMS2(numeros_list,MsgInvita);
                            Intent resultData = new Intent();
                            resultData.putExtra("Test", "Lo he aprendido en www.ejemplo.example");
                            setResult(RESULT_OK, resultData);
                            finish();
						}else{
							Toast.makeText(getApplicationContext(), "Primero debe seleccionar al menos un numero de la lista de contactos", Toast.LENGTH_LONG).show();
						}						
			}
		});
	}
	public void err_num() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		Toast toast1 = Toast.makeText(getApplicationContext(),"Error: Ingrese un Numero Celular", Toast.LENGTH_SHORT);
		toast1.show();
	}
	/**
	 * Sends directly through SmsManager with no sent or delivery intents, so no outcome comes
	 * back.
	 */
	public void enviaSMS(String tel,String sms){
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(tel, null, sms, null, null);
	}          
	/**
	 * Opens the SMS composer with the recipients and text prefilled. Sending is left to the user.
	 */
	public void enviaSMS2(String tel,String sms){		
		Uri uri = Uri.parse("smsto:"+tel);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);     
		it.putExtra("sms_body", sms);
		startActivity(it);
	}
	/**
	 * Binds each contact row to a checkbox holding the contact's name and a label holding the
	 * number. The row's selection is kept in its DTO, not in the view.
	 */
	public class AdaptadorTitulares extends ArrayAdapter<DTOInvitacionSMS> {
		private ArrayList<DTOInvitacionSMS> agendaLista = new ArrayList<DTOInvitacionSMS>();

		/**
		 * The superclass receives fonoList, while agendaLista gets its elements copied in. getView
		 * reads only agendaLista.
		 */
		AdaptadorTitulares(Activity context, int textViewResourceId,ArrayList<DTOInvitacionSMS> fonoList) {
			super(context, textViewResourceId, fonoList);
			agendaLista.addAll(fonoList);
		}

		/**
		 * Caches a row's child views, so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			TextView code;
			CheckBox name;
			TextView numer;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));

			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.listitem_sms_masivo, null);

				holder = new ViewHolder();
				holder.code = (TextView) convertView.findViewById(R.id.LblTitulo);
				holder.name = (CheckBox) convertView.findViewById(R.id.miCheckbox);
				holder.numer =(TextView) convertView.findViewById(R.id.LblSubTitulo);
				convertView.setTag(holder);
				// The listener is attached once per inflated view and finds its DTO through the
				// checkbox tag. Because getView resets that tag on every bind, a recycled row
				// updates the contact it currently shows.
				holder.name.setOnClickListener( new View.OnClickListener() {  
					@Override
					public void onClick(View v) {  
						CheckBox cb = (CheckBox) v;  
						DTOInvitacionSMS contacto = (DTOInvitacionSMS) cb.getTag();                                                                                  
						contacto.setSelected(cb.isChecked());
					}  
				});  
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			DTOInvitacionSMS agenda = agendaLista.get(position);
			// The title label is blanked, and the name is shown as the checkbox text instead.
			holder.code.setText("");
			holder.name.setText(agenda.getNombres());
			holder.numer.setText(agenda.getNumero());
			// The checked state is restored from the DTO on every bind, so ticks do not carry over
			// between recycled rows while scrolling.
			holder.name.setChecked(agenda.isSelected());
			holder.name.setTag(agenda);
			return convertView;
		}
	}
}
