// Page side of the topic screen (TemaActivity) for the English-language blocks; the download
// copies it under the name style.js. The app calls oculta(), muestra() and setData(data)
// through "javascript:" URLs; the page's form is kept in the app through the Android bridge
// (setDataInputs / getDataInputs).

// Hides the page's buttons, marking each one so muestra() shows only those again.
function oculta() {
  var botones = document.querySelectorAll('button, input[type=button], input[type=submit], .boton');
  for (var i = 0; i < botones.length; i++) {
    if (!botones[i].hasAttribute('data-oculto')) {
      botones[i].setAttribute('data-oculto', botones[i].style.display);
      botones[i].style.display = 'none';
    }
  }
}

// Shows again the buttons oculta() hid. The app calls it every 100 ms in portrait, so it only
// looks at the marked ones.
function muestra() {
  var botones = document.querySelectorAll('[data-oculto]');
  for (var i = 0; i < botones.length; i++) {
    botones[i].style.display = botones[i].getAttribute('data-oculto');
    botones[i].removeAttribute('data-oculto');
  }
}

// The page's form fields, each under its id, its name or its position.
function camposDeLaPagina() {
  var campos = document.querySelectorAll('input, textarea, select');
  var lista = [];
  for (var i = 0; i < campos.length; i++) {
    var tipo = (campos[i].type || '').toLowerCase();
    if (tipo === 'button' || tipo === 'submit' || tipo === 'reset' || tipo === 'file') continue;
    var clave = campos[i].id || campos[i].name || 'campo' + i;
    if (tipo === 'radio' && !campos[i].id) clave += '=' + campos[i].value;
    lista.push({ clave: clave, campo: campos[i] });
  }
  return lista;
}

// Sends every field's value to the app, which stores it for this topic.
function guardaDatos() {
  var datos = {};
  var lista = camposDeLaPagina();
  for (var i = 0; i < lista.length; i++) {
    var campo = lista[i].campo;
    var tipo = (campo.type || '').toLowerCase();
    datos[lista[i].clave] = (tipo === 'checkbox' || tipo === 'radio') ? campo.checked : campo.value;
  }
  // The app puts this text into a "javascript:" URL, where "%" would be read as an escape.
  Android.setDataInputs(JSON.stringify(datos).replace(/%/g, '\\u0025'));
}

// Called by the app with what guardaDatos sent (an object): fills the fields back in.
function setData(data) {
  if (!data) return;
  var lista = camposDeLaPagina();
  for (var i = 0; i < lista.length; i++) {
    if (!(lista[i].clave in data)) continue;
    var campo = lista[i].campo;
    var tipo = (campo.type || '').toLowerCase();
    if (tipo === 'checkbox' || tipo === 'radio') {
      campo.checked = data[lista[i].clave] === true;
    } else {
      campo.value = data[lista[i].clave];
    }
  }
}

document.addEventListener('DOMContentLoaded', function () {
  if (!window.Android) return;
  document.addEventListener('change', guardaDatos);
  document.addEventListener('input', guardaDatos);
  Android.getDataInputs();
});
