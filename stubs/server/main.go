// Stand-in for the order platform's server, which can't be had here: its users and orders come from a JSON file.
package main

import (
	"cmp"
	"crypto/rand"
	"encoding/hex"
	"encoding/json"
	"flag"
	"log"
	"maps"
	"net/http"
	"os"
	"slices"
	"sync"
)

type user struct{ UserName, Password, JobNo string }

var data struct {
	Version string
	Users   []user
	Orders  map[string]json.RawMessage
}
var mu sync.Mutex
var tokens, handed = map[string]bool{}, map[string]bool{}

func main() {
	addr := flag.String("addr", "127.0.0.1:8080", "address")
	file := flag.String("data", "stubs/data.json", "data file")
	flag.Parse()
	b, err := os.ReadFile(*file)
	if err = cmp.Or(err, json.Unmarshal(b, &data)); err != nil {
		log.Fatal(err)
	}
	http.HandleFunc("POST /login", login)
	http.HandleFunc("GET /order", order)
	log.Fatal(http.ListenAndServe(*addr, nil))
}

func login(w http.ResponseWriter, r *http.Request) {
	var u struct {
		user
		Captcha string
	}
	json.NewDecoder(r.Body).Decode(&u)
	if u.Captcha == "" {
		http.Error(w, "captcha required", 401)
	} else if !slices.Contains(data.Users, u.user) {
		http.Error(w, "bad credentials", 401)
	} else {
		b := make([]byte, 16)
		rand.Read(b)
		token := hex.EncodeToString(b)
		mu.Lock()
		defer mu.Unlock()
		tokens[token] = true
		json.NewEncoder(w).Encode(map[string]string{"token": token, "version": data.Version})
	}
}

// order answers the order with the entity ID id, or else the next one not yet handed out.
func order(w http.ResponseWriter, r *http.Request) {
	mu.Lock()
	defer mu.Unlock()
	if !tokens[r.Header.Get("Token")] {
		http.Error(w, "bad token", 401)
		return
	}
	id := r.URL.Query().Get("id")
	for _, k := range slices.Sorted(maps.Keys(data.Orders)) {
		if id == "" && !handed[k] {
			handed[k], id = true, k
		}
	}
	if o, ok := data.Orders[id]; id == "" {
		w.WriteHeader(204)
	} else if !ok {
		http.Error(w, "no such order", 404)
	} else {
		w.Write(o)
	}
}
